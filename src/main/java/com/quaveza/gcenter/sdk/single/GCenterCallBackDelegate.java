/*
 * Singleton that receives the channel SDK's callbacks and forwards init, login, logout and exit
 * results to the game's callback. A successful channel login becomes a session in two steps: the
 * channel token is exchanged for a gToken, and the gToken is exchanged for a ticket. The context
 * and the game callback are held weakly, so init and setCenterSDKCallBack must run before the
 * channel reports back. Without a context each network step fails with code 53250, and without a
 * game callback results are dropped. isLogin and gTicket change only when a non-empty ticket
 * arrives or a logout with code 57345 comes in, and the first ticket also starts the user label
 * flow.
 */
package com.quaveza.gcenter.sdk.single;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.single.utils.QueryUtil;
import com.quaveza.gcenter.sdk.api.GameCenterApi;
import com.quaveza.gcenter.sdk.api.basic.BasicApiException;
import com.quaveza.gcenter.sdk.api.basic.BasicResponse;
import com.quaveza.gcenter.sdk.api.basic.IRequestCallback;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;
import com.quaveza.gcenter.sdk.model.GTicketModel;
import com.quaveza.gcenter.sdk.model.GTokenModel;
import com.quaveza.gcenter.sdk.utils.EventReport;

import java.lang.ref.WeakReference;

public class GCenterCallBackDelegate implements IGCenterChannelCallBack {
    private static final String TAG = GCenterCallBackDelegate.class.getSimpleName();
    /**
     * Weak references keep this process-wide static singleton from holding an Activity or the
     * game's callback alive; once either is collected, getContext or getSdkCallBack returns null
     * and the null checks below skip that work.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<IGCenterSDKCallBack> sdkCallBackRef;
    private boolean isLogin = false; //Login status runs through the process
    private String gTicket = "";
    private UserLabelManager userLabelManager;

    /**
     * Holder idiom: the instance is built the first time getInstance touches Inner, and JVM class
     * initialization guarantees it is built once even when several threads call at the same time.
     */
    private static class Inner {
        private static GCenterCallBackDelegate instance = new GCenterCallBackDelegate();
    }

    public static GCenterCallBackDelegate getInstance() {
        return Inner.instance;
    }

    private Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    private IGCenterSDKCallBack getSdkCallBack() {
        return sdkCallBackRef == null ? null : sdkCallBackRef.get();
    }

    public void init(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void setCenterSDKCallBack(IGCenterSDKCallBack gCenterSDKCallBack) {
        sdkCallBackRef = new WeakReference<>(gCenterSDKCallBack);
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void GCenterChannelInitCallBack(int code, String msg) {
        Logger.info("GCenterSdkLog-callback", "GCenterChannelInitCallBack  code:" + code + "  msg:" + msg);
        // Only code 49153 is reported to analytics as a successful init; the game callback still
        // receives the raw code and message whatever the result.
        EventReport.reportGCSDKCommonEvent("gcenter_init", code == 49153 ?
                "success" : "failure");
        if (getSdkCallBack() != null) {
            getSdkCallBack().GCenterSDKInitCallBack(code, msg);
        }
    }

    /**
     * Login is successful. Get the token through the login information and request the server interface with the token to get gtoken.
     * Then, the gToken request server interface gets the ticket.
     */
    @Override
    public void GCenterChannelLoginCallBack(int code, String msg, ChannelUserInfo channelUserInfo) {
        Logger.info("GCenterSdkLog-callback", "GCenterChannelLoginCallBack  code:" + code + "  msg:" + msg + " entity:" + channelUserInfo);
        // Code 53249 starts the token exchange, and channelUserInfo is read only on this branch;
        // any other code reaches the game as a login failure carrying the channel's own code and
        // message.
        if (code == 53249) {
            getGToken(channelUserInfo.getChannelToken(), channelUserInfo.isGuest());
        } else {
            handleLoginFail(code, msg);
        }
    }

    /**
     * First network step: the channel token and guest flag go to GameCenterApi.getGToken. A
     * non-null gToken is stored in GCConfigManager and passed to getTicket, and every other
     * outcome ends in handleLoginFail.
     */
    private void getGToken(String channelToken, boolean isGuest) {
        if (getContext() != null) {
            GameCenterApi.getGToken(getContext(), channelToken, isGuest, new IRequestCallback<BasicResponse<GTokenModel>>() {
                @Override
                public void onSuccess(BasicResponse<GTokenModel> model) {
                    if (model == null || model.data == null) {
                        Logger.info("GCenterSdkLog-token", "getGToken 登录失败,gtoken获取为空");
                        // An empty response body uses the same code, 53250, as a failed request,
                        // so the game cannot tell the two apart by code.
                        handleLoginFail(53250, "登录失败,gtoken获取为空");
                    } else {
                        Logger.info("GCenterSdkLog-token", "getGToken成功：");
                        GCConfigManager.getInstance().setGToken(model.data.g_token);
                        getTicket(model.data.g_token);
                    }
                }

                @Override
                public void onFailed(BasicApiException ex) {
                    Logger.info("GCenterSdkLog-token", "getGToken 登录失败,gtoken获取失败" + ex);
                    handleLoginFail(53250, "登录失败,gtoken获取失败");
                }

                @Override
                public void onCancel() {
                    Logger.info("GCenterSdkLog-token", "getGToken 登录失败,gtoken获取取消");
                    // 53251 is the one code that handleLoginFail reports as a cancel rather than a
                    // failure.
                    handleLoginFail(53251, "登录取消,gtoken获取取消");
                }
            });
        } else {
            Logger.info("GCenterSdkLog-token", "getGToken Context 空异常 in getGToken");
            handleLoginFail(53250, "Context 空异常 in getGToken");
        }
    }

    /**
     * Single exit for every failed or cancelled login: the game gets the code with null user info,
     * and analytics separate 53251 (cancel) from all other codes. isLogin and gTicket are left as
     * they were.
     */
    private void handleLoginFail(int code, String msg) {
        if (getSdkCallBack() != null) {
            getSdkCallBack().GCenterSDKLoginCallBack(code, msg, null);
        }
        if (code == 53251) {
            EventReport.reportGCSDKCommonEvent("gcenter_login", "cancel");
        } else {
            EventReport.reportGCSDKCommonEvent("gcenter_login", "failure");
        }
    }

    /**
     * Second network step: the ticket is not a field of the response model but a query parameter
     * of its url, alongside optional app_id and platform parameters.
     */
    private void getTicket(final String gToken) {
        if (getContext() != null) {
            GameCenterApi.getTicket(getContext(), gToken, new IRequestCallback<BasicResponse<GTicketModel>>() {
                @Override
                public void onSuccess(BasicResponse<GTicketModel> model) {
                    if (model == null || model.data == null) {
                        Logger.info("GCenterSdkLog-token", "getTicket 成功： 登录失败,gticket获取为空");
                        handleLoginFail(53250, "登录失败,gticket获取为空");
                    } else {
                        Logger.info("GCenterSdkLog-token", "getTicket 成功：" + String.valueOf(model.data));
                        GTicketModel ticketModel = model.data;
                        Log.e(TAG, String.valueOf(ticketModel.url));
                        QueryUtil.Entity entity = QueryUtil.parse(ticketModel.url);
                        String ticket = entity.getParam("ticket");
                        String appId = entity.getParam("app_id");
                        String platform = entity.getParam("platform");

                        // A url without a ticket parameter still ends as a failed login with
                        // 53250, so login state changes only inside this branch.
                        if (!TextUtils.isEmpty(ticket)) {
                            // State is set before handleGetTicketSuccess and the game callback
                            // run, so any code they trigger already sees isLogin() true and
                            // getTicket() returning the new ticket.
                            gTicket = ticket;
                            isLogin = true;
                            GCenterUserInfo info = new GCenterUserInfo();
                            info.gCenterTicket = ticket;
                            // Missing parameters fall back to build config: for a url with
                            // ticket=abc&app_id=7, appId becomes 7 and platform comes from
                            // GCBuildConfigManager.getGamePlatform().
                            info.appId = TextUtils.isEmpty(appId) ? GCBuildConfigManager.getGameAppId() : appId;
                            info.platform = TextUtils.isEmpty(platform) ? GCBuildConfigManager.getGamePlatform() : platform;
                            info.sdkType = "na";
                            Logger.info("GCenterSdkLog-token", "getTicket 成功：" + info.toString());
                            handleGetTicketSuccess();
                            if (getSdkCallBack() != null) {
                                getSdkCallBack().GCenterSDKLoginCallBack(53249, "登陆成功", info);
                            }
                            EventReport.reportAppEvent("gcenter_login", "success");
                        } else {
                            Logger.info("GCenterSdkLog-token", "getTicket 成功： 登录失败,gticket获取为空");
                            handleLoginFail(53250, "登录失败,gticket获取为空");
                        }
                    }
                }

                @Override
                public void onFailed(BasicApiException ex) {
                    Logger.info("GCenterSdkLog-token", "getTicket 失败： 登录失败,gticket获取失败");
                    handleLoginFail(53250, "登录失败,gticket获取失败");
                }

                @Override
                public void onCancel() {
                    Logger.info("GCenterSdkLog-token", "getTicket 失败： 登录取消,gticket获取取消");
                    handleLoginFail(53251, "登录取消,gticket获取取消");
                }
            });
        } else {
            Logger.info("GCenterSdkLog-token", "getTicket 失败： Context 空异常 in getTicket");
            handleLoginFail(53250, "Context 空异常 in getTicket");
        }
    }

    /**
     * Starts the user label questionnaire after a login. The null check means at most one
     * UserLabelManager is ever created, and none is created while the context is gone. The
     * callback only maps results to analytics: UserLabelManager sends 40961 only when its shown
     * dialog is cancelled, so every other code is logged as cancel.
     */
    private void handleGetTicketSuccess() {
        if (userLabelManager == null && getContext() != null) {
            EventReport.reportAppEvent("app_user_question", "start");
            userLabelManager = new UserLabelManager(getContext(), new ICallBack<String>() {
                @Override
                public void onCallBack(int code, String data) {
                    if (code == 40961) {
                        EventReport.reportAppEvent("app_user_question", "exposure");
                    } else {
                        EventReport.reportAppEvent("app_user_question", "cancel");
                    }
                }
            });
            userLabelManager.requestUserLabel();
        }
    }

    /**
     * Empty string until the first successful ticket, and again after a logout.
     */
    public String getTicket() {
        return gTicket;
    }

    @Override
    public void GCenterChannelLogoutCallBack(int code, String msg) {
        Logger.info("GCenterSdkLog-callback", "GCenterChannelLogoutCallBack  code:" + code + "  msg:" + msg);
        // Only code 57345 clears the session; any other logout code is forwarded to the game
        // without touching isLogin or the ticket.
        if (code == 57345) {
            isLogin = false;
            gTicket = "";
        }
        if (getSdkCallBack() != null) {
            getSdkCallBack().GCenterSDKLogoutCallBack(code, msg);
        }
    }

    @Override
    public void GCenterSDKExitCallBack(int code, String msg) {
        // Exit results pass straight through with no change to login state.
        Logger.info("GCenterSdkLog-callback", "GCenterSDKExitCallBack  code:" + code + "  msg:" + msg);
        if (getSdkCallBack() != null) {
            getSdkCallBack().GCenterSDKExitCallBack(code, msg);
        }
    }


}
