package com.quaveza.gcenter.sdk.utils;

import java.util.HashMap;

/*EventReport是本模块的包事件上报方法
 * application页面包事件和广告包事件封装
 * */
public class EventReport {
    /**
     * Each method fixes the page passed to EventUtils: app page events go to "NAGame/App", SDK and
     * ad events to "NAGame/Sdk", and game info to "NAGame/Game".
     */
    private static final String TAG = EventReport.class.getSimpleName();

    /**
     * 作用：App页面的包事件上报
     * @param event
     * @param action
     */

    public static void reportAppEvent(String event, String action) {

        EventUtils.trackEvent("NAGame/App", event, action, null);
    }


    /**
     * 作用：页面广告的包上报
     * @param event
     * @param action
     * @param slot_id  广告id
     */

    public static void reportGCSDKADEvent(String event, String action, String slot_id) {
        // Builds a new map on each call, so nothing leaks between reports. A null slot_id is still
        // stored under its key.
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("slot_id", slot_id);
        EventUtils.trackEvent("NAGame/Sdk", event, action, hashMap);
    }


    /**
     * 作用：SDK包事件的统一上报
     * @param event
     * @param action
     */

    public static void reportGCSDKCommonEvent(String event, String action) {

        EventUtils.trackEvent("NAGame/Sdk", event, action, null);
    }


    /**
     * 作用：游戏信息的包事件上报
     * @param hashMap
     */
    public static void reportGameInfoEvent(HashMap<String, String> hashMap){
        // EventUtils adds the common fields into this same map, so the caller's map is changed
        // too.
        EventUtils.trackEvent("NAGame/Game","game_report","report",hashMap);
    }

}
