/*
 * Answers hybrid web-page requests for login, phone and WeChat binding, user data, tokens, sharing
 * and event tracking. Each request is forwarded to a native service, and the outcome is turned
 * into an ApiResponse model. Most methods create the response object first, fill it from a
 * LoginCallback, a QShareCallback or the stored MemberInfo data, and hand it to the page's
 * ActionCallback. Account state is read from MemberInfo, which a successful logout clears.
 * Interactive login and phone binding go through LoginManager, using listener wrappers that route
 * back to notifyLogin and notifyBindPhone.
 */
package com.norvarel.open.qbase.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.inno.innosdk.pb.InnoMain;
import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiRequest.GetWxInfoItem;
import com.norvarel.bridge.base.model.ApiRequest.OpenHostWebViewItem;
import com.norvarel.bridge.base.model.ApiRequest.ShareItem;
import com.norvarel.bridge.base.model.ApiRequest.TrackerData;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.bridge.base.model.ApiResponse.AppBuTokenData;
import com.norvarel.bridge.base.model.ApiResponse.BindPhoneInfo;
import com.norvarel.bridge.base.model.ApiResponse.ErrInfo;
import com.norvarel.bridge.base.model.ApiResponse.ErrorInfo;
import com.norvarel.bridge.base.model.ApiResponse.LoginInfo;
import com.norvarel.bridge.base.model.ApiResponse.LogoutInfo;
import com.norvarel.bridge.base.model.ApiResponse.OAuthData;
import com.norvarel.bridge.base.model.ApiResponse.OpenNativePageInfo;
import com.norvarel.bridge.base.model.ApiResponse.PassportTokenData;
import com.norvarel.bridge.base.model.ApiResponse.ShareInfo;
import com.norvarel.bridge.base.model.ApiResponse.UserInfo;
import com.norvarel.bridge.base.model.ApiResponse.WxInfo;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.callback.LoginErrorException;
import com.norvarel.open.biz.login.config.AppConfig;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.BaseApplication;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.share.QShareApi;
import com.norvarel.qu.open.share.QShareCallback;

import org.json.JSONObject;

/**
 * Wherever a method answers through ActionCallback.action, it first checks the callback for null.
 * A page that passes no callback still triggers the native action.
 */
public class LoginBridge extends IH5LocaleBridge {

    @Override
    public void bindPhone(HybridContext context, ActionCallback<BindPhoneInfo> callback) {
        // Opening the bind screen returns at once. The page is answered later through
        // notifyBindPhone, when LoginManager completes the wrapper.
        LoginManager.getInstance().startBindTelephone(context.getContext(),BindPhoneCallback.wrap(callback));
    }

    @Override
    public void bindWx(HybridContext context, ActionCallback<ErrInfo> callback) {
        // A null or empty token means no user is logged in. The page then gets errcode -1 at once
        // and no WeChat request is made.
        String token = MemberInfo.getToken();
        Context ctx = context.getContext();
        // The early return and every LoginCallback branch share this one ErrInfo. The codes are 0
        // when bound, -2 on failure, -3 on cancel and -1 when not logged in.
        ErrInfo errInfo = new ErrInfo();
        if (TextUtils.isEmpty(token)) {
            errInfo.errcode = -1;
            errInfo.errmsg = "用户未登录";
            if (callback != null) {
                callback.action(errInfo);
            }
            return;
        }

        LoginApi.getInstance().bindWechat(ctx, token, new LoginCallback() {
            // Not an override: onSuccess casts its result to LoginResult and delegates here.
            public void handleSuccess(LoginResult loginResult) {
                errInfo.errcode = 0;
                errInfo.errmsg = "微信绑定成功";
                if (callback != null) {
                    callback.action(errInfo);
                }
            }

            @Override
            public void onCancel() {
                errInfo.errcode = -3;
                errInfo.errmsg = "取消微信绑定";
                if (callback != null) {
                    callback.action(errInfo);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                String errmsg = "获取微信信息失败";
                errInfo.errcode = -2;
                // Only LoginErrorException codes 1002, 1004 and 1005 replace the default message.
                // Any other throwable or code keeps it, and errcode stays -2 in every case.
                if (throwable instanceof LoginErrorException) {
                    LoginErrorException errorException = (LoginErrorException) throwable;
                    switch (errorException.errorCode) {
                        case 1002:
                            errmsg = "你还没有安装微信";
                            break;
                        case 1004:
                            errmsg = "你已取消微信授权";
                            break;
                        case 1005:
                            errmsg = "你拒绝了微信授权";
                            break;
                    }
                }
                errInfo.errmsg = errmsg;
                if (callback != null) {
                    callback.action(errInfo);
                }
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((LoginResult) result);
            }
        });
    }

    @Override
    public void track(HybridContext context, TrackerData trackerData) {
        // A null TrackerData sends no event.
        if (trackerData != null) {
            try {
                // Each TrackerData field maps one-to-one onto a builder call; extend_info feeds
                // extendInfo.
                DataTracker.DataTrackerRequest request = DataTracker.newEvent()
                        .app(trackerData.app)
                        .page(trackerData.page)
                        .module(trackerData.module)
                        .event(trackerData.event)
                        .element(trackerData.element)
                        .action(trackerData.action)
                        .topic(trackerData.topic)
                        .referer(trackerData.referer)
                        .platform(trackerData.platform)
                        .extendInfo(trackerData.extend_info);

                // Debug builds send with trackImmediate and other builds go through track. A
                // Throwable from building or sending is printed and swallowed, so tracking never
                // throws back into the page call.
                if (BaseApplication.isDebug()) {
                    request.trackImmediate();
                } else {
                    request.track();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @Override
    public String getToken(Context context) {
        // Returns the stored member token; the Context plays no part.
        return MemberInfo.getToken();
    }

    @Override
    public void login(Context context) {
        // Starts the login screen without reporting a result to the page.
        LoginManager.getInstance().startLoginActivity(context);
    }

    @Override
    public void login(HybridContext context, ActionCallback<LoginInfo> callback) {
        // The page is answered through LoginInfoCallback and notifyLogin once LoginManager reports
        // completion.
        LoginManager.getInstance().startLoginWithCallback(context.getContext(),LoginInfoCallback.wrap(callback));
    }

    @Override
    public void getWxInfo(HybridContext context, GetWxInfoItem getWxInfoItem, ActionCallback<WxInfo> callback) {
        LoginApi.getInstance().getWechatInfo(context.getContext(), new LoginCallback() {
            public void handleSuccess(LoginResult<com.norvarel.open.biz.login.model.LoginResult> result) {
                WxInfo wxInfo = new WxInfo();
                // The app id comes from the AppConfig service in ServiceLocator, not from the
                // WeChat result. The remaining fields copy the user info carried by the login
                // result.
                wxInfo.wxAppId = ServiceLocator.getService(AppConfig.class).getWxAppid();
                wxInfo.openId = result.data.getUserInfo().getOpenId();
                wxInfo.nickName = result.data.getUserInfo().getNickname();
                wxInfo.unionId = result.data.getUserInfo().getUnionId();
                wxInfo.headImgUrl = result.data.getUserInfo().getHeadImgUrl();
                // Concatenating with "" converts whatever getSex returns into a String; for
                // example, an int 1 becomes "1".
                wxInfo.sex = result.data.getUserInfo().getSex() + "";
                if (callback != null) {
                    callback.action(wxInfo);
                }
            }
            @Override
            public void onSuccess(Object result) {
                handleSuccess((LoginResult<com.norvarel.open.biz.login.model.LoginResult>) result);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Failure is reported only when both a throwable and a callback exist. The answer
                // carries errorCode 2 in errorInfo, with the message chosen from the same three
                // LoginErrorException codes as in bindWx.
                if (throwable != null && callback != null) {
                    WxInfo wxInfo = new WxInfo();
                    wxInfo.errorInfo = new ErrorInfo();
                    wxInfo.errorInfo.errorCode = 2;
                    String errorMsg = "获取微信信息失败";
                    if (throwable instanceof LoginErrorException) {
                        LoginErrorException loginErrorException = (LoginErrorException) throwable;
                        switch (loginErrorException.errorCode) {
                            case 1002:
                                errorMsg = "你还没有安装微信";
                                break;
                            case 1004:
                                errorMsg = "你已取消微信授权";
                                break;
                            case 1005:
                                errorMsg = "你拒绝了微信授权";
                                break;
                        }
                    }
                    wxInfo.errorInfo.errorMsg = errorMsg;
                    callback.action(wxInfo);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void socialLogin(HybridContext context, String type, ActionCallback<LoginInfo> callback) {

        // The WeChat success handler shares this object and sets code 0. Any type other than
        // "weixin" gets code 1 at once.
        LoginInfo loginInfo = new LoginInfo();
        switch (type) {
            case "weixin":
                LoginApi.getInstance().loginByWechat(context.getContext(), "", new LoginCallback() {
                    public void handleSuccess(LoginResult<com.norvarel.open.biz.login.model.LoginResult> result) {
                        loginInfo.code = 0;
                        if (callback != null) {
                            callback.action(loginInfo);
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleSuccess((LoginResult<com.norvarel.open.biz.login.model.LoginResult>) result);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            default:
                loginInfo.code = 1;
                if (callback != null) {
                    callback.action(loginInfo);
                }
                break;
        }
    }

    @Override
    public void openHostWebview(HybridContext context, OpenHostWebViewItem openHostWebViewItem, ActionCallback<OpenNativePageInfo> callback) {
    }

    @Override
    public void share(HybridContext context, ShareItem shareItem, final ActionCallback<ShareInfo> callback) {
        // The ShareItem is serialized to JSON with a new Gson. It is sent together with the page's
        // Activity rather than just its Context.
        Gson gson = new Gson();
        String param = gson.toJson(shareItem);
        QShareApi.sendReqByBridge(context.getActivity(), param, new QShareCallback() {
            @Override
            public void shareResult(int shareType, int code, JSONObject info) {
                // On success the share type, the callback's code and its JSON info are copied
                // unchanged.
                ApiResponse.ShareInfo shareInfo = new ApiResponse.ShareInfo();
                shareInfo.object = info;
                shareInfo.type = shareType;
                shareInfo.code = code;
                if (callback != null) {
                    callback.action(shareInfo);
                }
            }

            @Override
            public void shareError(int code, Exception e) {
                // On error the callback's code is stored in type and code is fixed at 1. The
                // exception message becomes errorMsg.
                ApiResponse.ShareInfo shareInfo = new ApiResponse.ShareInfo();
                ApiResponse.ErrorInfo errorInfo = new ApiResponse.ErrorInfo();
                errorInfo.errorMsg = e.getMessage();
                shareInfo.errorInfo = errorInfo;
                shareInfo.type = code;
                shareInfo.code = 1;
                if (callback != null) {
                    callback.action(shareInfo);
                }
            }
        });
    }

    @Override
    public UserInfo getUserInfo(HybridContext context) {

        // The answer draws on three sources: InnoMain for tk and tuid, JFIdentifierManager for
        // oaid, and MemberInfo for the token and profile fields.
        Context ctx = context.getContext();
        UserInfo userInfo = new UserInfo();

        com.norvarel.open.biz.account.UserInfo user = MemberInfo.getUserInfo();
        userInfo.tk = InnoMain.loadInfo(ctx);
        userInfo.tuid = InnoMain.loadTuid(ctx);
        userInfo.oaid = JFIdentifierManager.getInstance().getOaid();
        userInfo.token = MemberInfo.getToken();
        userInfo.memberId = user.getMemberId();
        userInfo.mobile = user.getPhone();
        userInfo.nickname = user.getNickname();
        userInfo.avatar = user.getAvatar();
        // loginMode is -1 when there is no user or the user token is empty, 0 for the default
        // login mode, and 1 otherwise. For example, a user with a token and isDefaultLoginMode
        // false gives 1.
        userInfo.loginMode = user != null && !TextUtils.isEmpty(user.getToken()) ? (user.isDefaultLoginMode() ? 0 : 1) : -1;

        // The filled object is returned even when tuid, tk, memberId or token is empty. Only
        // errorInfo with code -1 marks it invalid, so the page has to check that field.
        if (TextUtils.isEmpty(userInfo.tuid) ||
                TextUtils.isEmpty(userInfo.tk) ||
                TextUtils.isEmpty(userInfo.memberId) ||
                TextUtils.isEmpty(userInfo.token)) {

            userInfo.errorInfo = new ErrorInfo();
            userInfo.errorInfo.errorCode = -1;
            userInfo.errorInfo.errorMsg = "invalid user info";
        }

        if (ServiceLocator.getService(IDataTrackerProvider.class) != null) {
        }

        return userInfo;
    }

    @Override
    public void logout(HybridContext context, ActionCallback<LogoutInfo> callback) {

        // Whichever branch runs fills this object: code 0 on a successful server logout, and code
        // 1 with a message on failure, cancel or no login.
        LogoutInfo logoutInfo = new LogoutInfo();
        // When logged in, the page is answered once the server has; success also clears the user.
        if (MemberInfo.isLogin()) {
            // The server request sends the token held in the user model.
            LoginApi.getInstance()
                .logout(context.getContext(),
                    MemberInfo.getUserInfo().getToken(),
                    new LoginCallback() {
                        public void handleSuccess(LoginResult loginResult) {
                            logoutInfo.code = 0;
                            // The member is cleared before the page is answered, so the page's
                            // callback runs after update(null).
                            MemberInfo.update(null);
                            answerLogout(callback, logoutInfo);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            handleSuccess((LoginResult) result);
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            logoutInfo.code = 1;
                            logoutInfo.errorInfo.errorMsg = "请求失败";
                            answerLogout(callback, logoutInfo);
                        }

                        @Override
                        public void onCancel() {
                            logoutInfo.code = 1;
                            logoutInfo.errorInfo.errorMsg = "请求取消";
                            answerLogout(callback, logoutInfo);
                        }
                    });
            // Returning here keeps the immediate answer at the end of the method from firing as
            // well. On this path the LoginCallback is the only place that answers.
            return;
        } else {
            // Without a login the user also sees a toast, and the page then gets code 1
            // synchronously through the final answerLogout.
            Toast.makeText(context.getContext(),"用户账号尚未登录",Toast.LENGTH_SHORT).show();
            logoutInfo.code = 1;
            logoutInfo.errorInfo.errorMsg = "用户账号尚未登录";
        }

        answerLogout(callback, logoutInfo);
    }

    /**
     * One null check shared by every logout answer.
     */
    private static void answerLogout(ActionCallback<LogoutInfo> callback, LogoutInfo logoutInfo) {
        if (callback != null) {
            callback.action(logoutInfo);
        }
    }

    @Override
    @Deprecated
    public void getAppBuToken(HybridContext context, ActionCallback<AppBuTokenData> callback) {
        AppBuTokenData item = new AppBuTokenData();
        // appId comes from QApp.getNativeId and token from MemberInfo.getToken.
        item.appId = QApp.getNativeId();
        item.token = MemberInfo.getToken();
        if (callback != null) {
            callback.action(item);
        }
    }

    @Override
    @Deprecated
    public void getAppOAuth(HybridContext context, ActionCallback<OAuthData> callback) {
        OAuthData item = new ApiResponse.OAuthData();
        item.appId = QApp.getNativeId();
        // Unlike getAppBuToken, this token is read from the user model rather than from
        // MemberInfo.getToken.
        item.token = MemberInfo.getUserInfo().getToken();

        if (callback != null) {
            callback.action(item);
        }
    }

    @Override
    @Deprecated
    public void getOauthToken(HybridContext context, ActionCallback<String> callback) {

    }

    @Override
    public void getPassportToken(HybridContext context, ActionCallback<PassportTokenData> callback) {

        PassportTokenData item = new PassportTokenData();
        // The token is read from the user model returned by MemberInfo.getUserInfo.
        item.token = MemberInfo.getUserInfo().getToken();

        if (callback != null) {
            callback.action(item);
        }
    }

    /**
     * Always answers code 1; the listener's result object is not read.
     */
    static void notifyLogin(ActionCallback<LoginInfo> callback, Object result) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.code = 1;
        if (callback != null) {
            callback.action(loginInfo);
        }
    }

    /**
     * Always answers code 1; the listener's result object is not read.
     */
    static void notifyBindPhone(ActionCallback<BindPhoneInfo> callback, Object result) {
        BindPhoneInfo bindPhoneInfo = new BindPhoneInfo();
        bindPhoneInfo.code = 1;
        if (callback != null) {
            callback.action(bindPhoneInfo);
        }
    }

}
