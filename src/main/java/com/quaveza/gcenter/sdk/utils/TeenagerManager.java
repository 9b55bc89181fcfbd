/*
 * Gates features on a stored privacy consent and opens a teen-mode verification page.
 * showPrivacyDialog reads the "game_center_teenager" preference: when it is already "1" it answers
 * true at once and reports "no_need"; otherwise it reports "exposure", shows PrivacyManager's
 * dialog, and on the user's choice stores "-1" or "1" and reports "deny" or "allow".
 * showTeenagerDialog works only for logged-in, non-guest users and opens a web page when the
 * dialog is clicked.
 */
package com.quaveza.gcenter.sdk.utils;

import android.app.Activity;

import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.upload.BridgeHelper;
import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.ui.toast.ToastHelper;
import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.averse.listener.DialogListener;
import com.norvarel.open.qbase.user.MemberInfo;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

/**
 * 青少年中心
 */
public class TeenagerManager {

    private static final String PREFER_TEENAGER_KEY = "game_center_teenager";

    //-1不同意隐私协议 0:未操作 1：同意隐私协议
    private static boolean isUserPrivacyAllow() {
        // Stored values: "-1" refused, "0" no action yet, "1" agreed; only "1" is allowed.
        return "1".equals(PreferenceUtil.getString(App.getApplication(), PREFER_TEENAGER_KEY, "0"));
    }


    /**
     * A stored refusal "-1" does not skip the dialog; only "1" does, so a user who declined is
     * asked again on the next call.
     */
    public static void showPrivacyDialog(final Activity activity, final ActionCallback<Boolean> privacyCallBack) {
        //满足条件
        if (isUserPrivacyAllow()) {
            if (privacyCallBack != null) {
                privacyCallBack.action(true);
            }
            EventReport.reportGCSDKCommonEvent("gcenter_privacy", "no_need");
            return;
        }
        EventReport.reportGCSDKCommonEvent("gcenter_privacy", "exposure");
        PrivacyManager.showPrivacyDialog(activity, new DialogListener() {
            @Override
            public void onCancel() {
                if (privacyCallBack != null) {
                    privacyCallBack.action(false);
                }
                PreferenceUtil.putString(App.getApplication(), PREFER_TEENAGER_KEY, "-1");
                EventReport.reportGCSDKCommonEvent("gcenter_privacy", "deny");
            }

            @Override
            public void onClick(int number) {
                // Any click counts as agreement; the number argument is not read.
                if (privacyCallBack != null) {
                    privacyCallBack.action(true);
                }
                PreferenceUtil.putString(App.getApplication(), PREFER_TEENAGER_KEY, "1");
                EventReport.reportGCSDKCommonEvent("gcenter_privacy", "allow");
            }
        });
    }


    public static void showTeenagerDialog(final Activity activity) {

        // Users who are logged out, have no user info, or are guests get a toast instead of the
        // dialog.
        if (MemberInfo.isLogin() && MemberInfo.getUserInfo() != null && !MemberInfo.getUserInfo().isGuest()) {
            PrivacyManager.showTeenagerDialog(activity, new DialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onClick(int number) {
                    ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
                    // The query carries a timestamp t, the account id as app_name, getGamePlatform
                    // as source, the calling activity's simple class name as page, and
                    // getGameSource as platform.
                    options.url = "https://identify.example/identify/teenMode.html?" +
                            "t=" + System.currentTimeMillis() +
                            "&app_name=" + GCBuildConfigManager.getAppAccountId() +
                            "&source=" + GCBuildConfigManager.getGamePlatform() +
                            "&page=" + activity.getClass().getSimpleName() +
                            "&platform=" + GCBuildConfigManager.getGameSource();
                    BridgeHelper.openWebView(activity, options);
                }
            });
        } else {
            ToastHelper.showMessage("您现在处于游客模式");
        }
    }


}
