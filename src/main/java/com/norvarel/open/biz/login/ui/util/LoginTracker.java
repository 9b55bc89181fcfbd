/*
 * Sends login-flow analytics events through DataTracker, all with app "mid_account", topic
 * "log_mid_account" and platform "android". Each specific tracker builds its own extras map and
 * passes it to trackAccountEventWithExtras, which adds the app name. trackAccountEvent sends the
 * same envelope with only the app name as extra.
 */
package com.norvarel.open.biz.login.ui.util;

import com.norvarel.open.biz.login.ui.adapter.LoginPagerAdapter;
import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;

public class LoginTracker {

    public static final String[] loginPaths = {"/login/phone", "/login/account", "/login/fast", "/login/wechat", "/login/history"};


    /**
     * Reports the current user's member id (never the session token) together with the login
     * way as "token_report" on "/page/login".
     */
    public static void reportLoginWay(String loginWay) {
        // Goes through the extras path, so this map also gets app_name.
        HashMap<String, String> params = new HashMap<>(16);
        params.put("member_id", LoginHelper.getLoginService().getUserInfo().getMemberId());
        params.put("way", loginWay);
        trackAccountEventWithExtras("/page/login", "token_report", params);
    }

    public static void trackAccountEvent(String page, String eventId) {

        HashMap<String, String> extendInfo = new HashMap<>();

        String appName = LoginHelper.getConfigService().getAppName();
        // A null or empty configured app name is reported as "qtt".
        extendInfo.put("app_name", appName == null || appName.equals("") ? "qtt" : appName);
        DataTracker.newEvent()
                .app("mid_account")
                .event(eventId)
                .page(page)
                .topic("log_mid_account")
                .platform("android")
                .extendInfo(extendInfo)
                .track();
    }

    /**
     * A null map is replaced by a new one. A given map gets app_name written into it directly,
     * overwriting any app_name the caller set, so the caller's map is changed by the call.
     */
    public static void trackAccountEventWithExtras(String page, String eventId, HashMap<String, String> extendInfo) {
        if (extendInfo == null) {
            extendInfo = new HashMap<>();
        }

        String appName = LoginHelper.getConfigService().getAppName();
        extendInfo.put("app_name", appName == null || appName.equals("") ? "qtt" : appName);
        DataTracker.newEvent()
                .app("mid_account")
                .event(eventId)
                .page(page)
                .topic("log_mid_account")
                .platform("android")
                .extendInfo(extendInfo)
                .track();
    }

    /**
     * loginWay is an index into LoginPagerAdapter.TAB_KEYS. An out-of-range value is recorded with
     * a readable prefix instead; for example, -1 gives "未知登录方式:-1". simCount is sent as its
     * decimal string.
     */
    public static void trackEnterLogin(boolean fastInit, int loginWay, int simCount, String oldLoginWay, String defaultWay) {
        HashMap<String, String> extendInfo = new HashMap<>();
        extendInfo.put("fast_init", fastInit ? "1" : "0");
        extendInfo.put("defaultWay", defaultWay);
        extendInfo.put("sim", simCount + "");
        if (loginWay > -1 && loginWay < LoginPagerAdapter.TAB_KEYS.length) {
            extendInfo.put("login_way", LoginPagerAdapter.TAB_KEYS[loginWay]);
        } else {
            extendInfo.put("login_way", "未知登录方式:" + loginWay);
        }
        extendInfo.put("old_login_way", oldLoginWay);
        trackAccountEventWithExtras("/page/login", "enter_login", extendInfo);

    }


    /**
     * login_way is sent as the caller's string as is, unlike trackEnterLogin, which maps an index
     * to a tab key.
     */
    public static void trackLoginSuccess(String page, String loginWay) {
        HashMap<String, String> extendInfo = new HashMap<>();
        extendInfo.put("login_way", loginWay);
        trackAccountEventWithExtras(page, "login_success", extendInfo);
    }

    public static void trackInputClick(String page, String inputType) {
        HashMap<String, String> extendInfo = new HashMap<>();
        extendInfo.put("input_type", inputType);
        trackAccountEventWithExtras(page, "input_click", extendInfo);
    }

    public static void trackLoginFail(String page, String error) {
        HashMap<String, String> extendInfo = new HashMap<>();
        extendInfo.put("error", error);
        trackAccountEventWithExtras(page, "login_fail", extendInfo);
    }


}
