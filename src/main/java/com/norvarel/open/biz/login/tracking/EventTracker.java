/*
 * Sends login-module analytics events through the DataTracker builder with fixed module
 * "bizAccount", element "text1" and platform "android". Each overload puts the same five
 * extend-info keys, channel, extra, selectid, source and message, and fills whatever the caller
 * does not pass with "", so every event has the same shape.
 */
package com.norvarel.open.biz.login.tracking;

import android.util.Log;

import com.norvarel.open.biz.login.config.LoginSdkConfig;
import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    private static final String TAG = EventTracker.class.getSimpleName();

    /**
     * Delegates with empty channel, extra and selectid, so it also gets the debug log of the
     * five-argument form.
     */
    public static void trackEvent(String page, String action) {
        trackEvent(page, action, "", "", "");
    }

    public static void trackEvent(String page, String action, String channel, String extra, String selectid) {
        // Only this overload logs in debug mode; the six- and seven-argument ones track without
        // logging.
        if (LoginSdkConfig.getInstance().isDebug()) {
            Log.d(TAG, "page:" + page + ", action:" + action + ", channel:" + channel + ", extra:" + extra + ", selectid:" + selectid);
        }

        Map<String, String> addInfo = new HashMap<String, String>();

        addInfo.put("channel", channel);
        addInfo.put("extra", extra);
        addInfo.put("selectid", selectid);
        addInfo.put("source", "");
        addInfo.put("message", "");

        DataTracker.newEvent().page(page).module("bizAccount").action(action).element("text1").platform("android").extendInfo(addInfo).track();
    }

    /**
     * Same as the five-argument form plus source, with message left empty.
     */
    public static void trackEvent(String page, String action, String channel, String extra, String selectid, String source) {
        Map<String, String> addInfo = new HashMap<String, String>();

        addInfo.put("channel", channel);
        addInfo.put("extra", extra);
        addInfo.put("selectid", selectid);
        addInfo.put("source", source);
        addInfo.put("message", "");

        DataTracker.newEvent().page(page).module("bizAccount").action(action).element("text1").platform("android").extendInfo(addInfo).track();
    }

    /**
     * The only overload that lets the caller set message.
     */
    public static void trackEvent(String page, String action, String channel, String extra, String selectid, String source, String message) {
        Map<String, String> addInfo = new HashMap<String, String>();

        addInfo.put("channel", channel);
        addInfo.put("extra", extra);
        addInfo.put("selectid", selectid);
        addInfo.put("source", source);
        addInfo.put("message", message);

        DataTracker.newEvent().page(page).module("bizAccount").action(action).element("text1").platform("android").extendInfo(addInfo).track();
    }
}
