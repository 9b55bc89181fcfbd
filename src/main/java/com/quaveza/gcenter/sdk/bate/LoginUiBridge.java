/*
 * Serves as the singleton LoginActionListener service that the login UI calls into. onLogin closes
 * the calling activity and refreshes the user through loginByToken. It then merges profile fields
 * into the stored UserInfo and reports the outcome to the same channel callback BateAccountHelper
 * holds. onLogout reports first and then clears MemberInfo, and toClause opens configured
 * agreement pages in a web view.
 */
package com.quaveza.gcenter.sdk.bate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.upload.BridgeHelper;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginActionListener;
import com.norvarel.open.qbase.user.MemberInfo;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterChannelCallBackAdapter;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;
import com.quaveza.gcenter.sdk.single.GCAttributionManager;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

@QkServiceDeclare(api = LoginActionListener.class, singleton = true)
public class LoginUiBridge implements LoginActionListener {
    private static final String TAG = LoginUiBridge.class.getSimpleName();
    private IGCenterChannelCallBack sdkCallBack;

    @Override
    public UserInfo getUserInfo() {
        return MemberInfo.getUserInfo();
    }

    @Override
    public void onLogin(Context context, String accountId) {
        // Only an Activity context is finished; other contexts are passed on unchanged.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
        }
        GCAttributionManager.loginComplete();
        // The token comes from the UserInfo already held in MemberInfo, so a session must exist
        // before this runs.
        LoginApi.getInstance().loginByToken(context, getUserInfo().getToken(), new LoginCallback<LoginResult<UserInfo>>() {
            @Override
            public void onCancel() {
                getCallBack().GCenterChannelLoginCallBack(53251,
                        "qtt登录取消", null);
            }

            @Override
            public void onFailed(Throwable throwable) {
                getCallBack().GCenterChannelLoginCallBack(53250,
                        "qtt登录失败", null);
            }

            @Override
            public void onSuccess(LoginResult<UserInfo> result) {
                // Selected fields are copied onto the stored UserInfo instead of replacing it, so
                // the stored token and guest flag are kept.
                UserInfo resultInfo = result.data;
                UserInfo userInfo = getUserInfo();
                userInfo.setWechatBound(resultInfo.isWechatBound() ? 1 : 0);
                userInfo.setPhoneBound(resultInfo.isPhoneBound() ? 1 : 0);
                userInfo.setNickname(resultInfo.getNickname());
                userInfo.setAvatar(resultInfo.getAvatar());
                userInfo.setPhone(resultInfo.getPhone());
                userInfo.setWechatNickname(resultInfo.getWechatNickname());
                updateUserInfo(context, userInfo);
                // The channel info is built only after updateUserInfo, so it carries the merged
                // user.
                if (getUserInfo() != null) {
                    ChannelUserInfo channelUserInfo = new ChannelUserInfo.Builder()
                            .setChannelToken(getUserInfo().getToken())
                            .setGuest(getUserInfo().isGuest()).build();
                    getCallBack().GCenterChannelLoginCallBack(53249,
                            "qtt登陆成功", channelUserInfo);
                } else {
                    getCallBack().GCenterChannelLoginCallBack(53250,
                            "登录失败,usrinfo 空", null);
                }
            }
        });


    }

    @Override
    public void onLogout(Context context) {
        // The callback is reported before MemberInfo is reset to UserInfo.EMPTY.
        getCallBack().GCenterChannelLogoutCallBack(57345, "退出登陆成功");
        MemberInfo.update(UserInfo.EMPTY);
    }

    @Override
    public void toClause(Context context, int clauseType, String url) {
        // Types 1 to 5 replace the caller's url with a configured address; any other type keeps
        // the caller's url. For example, type 7 with a non-empty url opens that url.
        switch (clauseType) {
            case 1://渠道用户协议
                url = GCBuildConfigManager.getProtocolUserUrl();
                break;
            case 2://移动卡 登陆方式
                url = GCBuildConfigManager.getProtocolCmccLoginUrl();
                break;
            case 3://联通卡 登陆方式
                url = GCBuildConfigManager.getProtocolCuccLoginUrl();
                break;
            case 4://电信卡 登陆方式
                url = GCBuildConfigManager.getProtocolCtccLoginUrl();
                break;
            case 5://隐私协议
                url = GCBuildConfigManager.getProtocolPrivacyUrl();
            default:
                break;
        }
        // An empty url, whether configured or passed in, opens nothing.
        if (!TextUtils.isEmpty(url)) {
            ApiRequest.WebViewOptions webViewOptions = new ApiRequest.WebViewOptions();
            webViewOptions.url = url;
            BridgeHelper.openWebView(context, webViewOptions);
        }
    }

    @Override
    public void toCustomerService(Context context) {
        // This only shows a short toast.
        Toast.makeText(context, "客服", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUserInfo(Context context, UserInfo userInfo) {
        MemberInfo.update(userInfo);
    }

    /**
     * The first lookup is cached, including the empty fallback adapter. A callback set on
     * BateAccountHelper after that first lookup is never picked up here.
     */
    private IGCenterChannelCallBack getCallBack() {
        if (sdkCallBack != null) {
            return sdkCallBack;
        }
        try {
            sdkCallBack = BateAccountHelper.getInstance().getCallBack();
        } catch (Exception e) {
            sdkCallBack = null;
        }
        if (sdkCallBack == null) {
            sdkCallBack = new GCenterChannelCallBackAdapter() {
            };
        }
        return sdkCallBack;
    }

    /**
     * Like toCustomerService, this only shows a toast.
     */
    public void toHelp(Context context) {
        Toast.makeText(context, "帮助", Toast.LENGTH_SHORT).show();
    }
}
