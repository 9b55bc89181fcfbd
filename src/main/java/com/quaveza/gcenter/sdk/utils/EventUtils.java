/*
 * Builds and sends tracking events through DataTracker, stamping every event with the app name and
 * topic from GCBuildConfigManager plus a map of common fields. init sets a per-launch start id
 * that getExtra copies into every event, so events sent before init carry an empty start id.
 * trackEvent finishes with track(), while trackEventImmediate finishes with trackImmediate(). The
 * two page methods send fixed events (view_page/show and use_time/leave) and add the builder's
 * page show or page leave step before the extra map.
 */
package com.quaveza.gcenter.sdk.utils;

import com.norvarel.framework.core.security.Md5Utils;
import com.norvarel.platform.datatracker.DataTracker;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 游戏中心包事件统一管理工具类
 */
public class EventUtils {
    /**
     * Stays empty until init runs, and each init call replaces it.
     */
    private static String startId = "";//启动ID

    /**
     * A non-null caller map is filled in place, so the map passed to trackEvent gains these four
     * keys and loses any caller values under the same keys; a null map gets a fresh HashMap.
     */
    private static Map getExtra(Map hashMap) {
        if (hashMap == null)
            hashMap = new HashMap();
        hashMap.put("engine_type", "native"); //引擎类型默认native
        hashMap.put("app_id", GCBuildConfigManager.getGameAppId());
        hashMap.put("start_id", startId);
        hashMap.put("shell_v", GCBuildConfigManager.getSdkVersionCode());
        return hashMap;
    }

    /**
     * The start id is the MD5 of "<current millis>|<random float>", for example "<millis>|0.4213",
     * so two launches in the same millisecond still differ through the random part.
     */
    public static void init() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(System.currentTimeMillis());
        stringBuilder.append("|");
        //随机数
        stringBuilder.append(new Random().nextFloat());
        startId = Md5Utils.md5(stringBuilder.toString());
    }

    public static void trackEvent(String page, String event, String action, Map hashMap) {
        DataTracker.newEvent()
                .app(GCBuildConfigManager.getAppNameEn())
                .topic(GCBuildConfigManager.getMaidianTopicid())
                .page(page)
                .event(event)
                .action(action)
                .extendInfo(getExtra(hashMap))
                .track();
    }

    /**
     * Same fields and extra map as trackEvent; only the final send call differs.
     */
    public static void trackEventImmediate(String page, String event, String action, Map hashMap) {
        DataTracker.newEvent()
                .app(GCBuildConfigManager.getAppNameEn())
                .topic(GCBuildConfigManager.getMaidianTopicid())
                .page(page)
                .event(event)
                .action(action)
                .extendInfo(getExtra(hashMap))
                .trackImmediate();
    }

    /**
     * 界面停留时间上报
     *
     * @param pageName 结束当前界面
     */
    public static void trackPageLeave(String page, String pageName) {
        DataTracker.newEvent()
                .app(GCBuildConfigManager.getAppNameEn())
                .topic(GCBuildConfigManager.getMaidianTopicid())
                .page(page, pageName)
                .event("use_time")
                .action("leave")
                .onPageLeave()
                .extendInfo(getExtra(null))
                .track();
    }

    /**
     * 界面显示时间上报
     *
     * @param pageName 开始当前界面
     */
    public static void trackPageShow(String page, String pageName) {
        DataTracker.newEvent()
                .app(GCBuildConfigManager.getAppNameEn())
                .topic(GCBuildConfigManager.getMaidianTopicid())
                .page(page, pageName)
                .event("view_page")
                .action("show")
                .onPageShow()
                .extendInfo(getExtra(null))
                .track();
    }
}
