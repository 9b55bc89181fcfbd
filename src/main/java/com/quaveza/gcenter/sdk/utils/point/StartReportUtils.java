/*
 * Builds startup tracking events and sends each one right away through
 * EventUtils.trackEventImmediate. The events share static state: a session id fixed by
 * startReportInit, a start id and start type renewed by onAPPStart, a launch-mode flag, and two
 * elapsedRealtime stamps. startReportInit has to run before onAPPStart: it clears the start type
 * so that the next onAPPStart is cold, and every later one is warm. The record methods attach
 * these fields plus an elapsed_time, counted from app init on a cold start and from the latest
 * onAPPStart on a warm one.
 */
package com.quaveza.gcenter.sdk.utils.point;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.framework.core.security.Md5Utils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.quaveza.gcenter.sdk.utils.EventUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StartReportUtils {
    private static final String APP_START = "app_start";
    public static final String DATA_LOAD = "data_load";//加载耗时
    public static final String DATA_SHOW = "data_show";//展示数据
    public static final String PAGE_PREFIX = "NAGame/";
    private static final String SESSION_ID = "session_id";
    public static final String SPLASH_AD_CLICK = "splash_ad_click";
    public static final String SPLASH_AD_LOAD = "splash_ad_load";
    public static final String TAG = "StartReportUtils";
    /**
     * Also published as the session_id JVM system property by startReportInit.
     */
    private static String sessionId;// 每次冷启的sessionId
    private static String startId;// 初始与sessionId一致，每次onAPPStart重新生成

    /**
     * One shared generator, so ids made in the same millisecond still differ by their random part.
     */
    private static final Random RANDOM = new Random();
    /**
     * 存放额外参数
     */
    public static final Map<String, Long> outExtra = new ConcurrentHashMap<>();
    /**
     * Receives the startReportInit time under the app_start key.
     */
    private static Map<String, Long> sTimeMap = new HashMap<>();
    private static long appInitTimeStamp = 0;//应用App创建的时间
    private static long startTimeStamp = 0;// 此次启动的开始
    private static String startType = "cold";//冷热启分类  startReportInit后首次onAPPStart为cold，之后为warm
    private static String sLaunchedViaProcess = "0";// 是否是外部唤醒的应用

    /**
     * Sends the common start fields plus the caller's duration, under the NAGame/ page path.
     */
    public static void adRecord(String page,String event,String action,long duration) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(SESSION_ID, sessionId);
        hashMap.put("start_type", startType);
        hashMap.put("start_id", startId);
        hashMap.put("launch_mode", sLaunchedViaProcess);
        hashMap.put("duration", duration + "");

        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Example: init at 1000, a cold record at 1500 gives 500; after a warm onAPPStart at 5000,
        // a record at 5300 gives 300.
        long spendTime = TextUtils.equals("cold", startType) ?
                elapsedRealtime - appInitTimeStamp : elapsedRealtime - startTimeStamp;
        hashMap.put("elapsed_time", spendTime + "");

        String pageName = PAGE_PREFIX + page;
        EventUtils.trackEventImmediate(pageName, event, action, hashMap);
    }
    /**
     * Same fields as adRecord but without a duration.
     */
    public static void addRecord(String page,String event,String action) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(SESSION_ID, sessionId);
        hashMap.put("start_type", startType);
        hashMap.put("launch_mode", sLaunchedViaProcess);
        hashMap.put("start_id", startId);

        long elapsedRealtime = SystemClock.elapsedRealtime();
        long spendTime = TextUtils.equals("cold", startType) ?
                elapsedRealtime - appInitTimeStamp : elapsedRealtime - startTimeStamp;
        hashMap.put("elapsed_time", spendTime + "");

        String pageName = PAGE_PREFIX + page;
        EventUtils.trackEventImmediate(pageName, event, action, hashMap);
    }

    /**
     * Always tagged cold and timed from appInitTimeStamp whatever startType holds, and sent under
     * the fixed NaGame/App path.
     */
    public static void appCreate(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(SESSION_ID, sessionId);
        hashMap.put("start_type", "cold");
        hashMap.put("start_id", startId);
        hashMap.put("launch_mode", sLaunchedViaProcess);
        hashMap.put("process_name", App.getProcessName(context));
        // Two main-process checks are sent side by side: the local name-versus-package test and
        // ProcessUtils.
        hashMap.put("process_main_v1", (isMainProcess(context) ? 1 : 0) + "");
        hashMap.put("process_main_v2", ((ProcessUtils.isMainProcess(context)) ? 1 : 0) + "");

        long elapsedRealtime = SystemClock.elapsedRealtime();
        long spendTime = elapsedRealtime - appInitTimeStamp;
        hashMap.put("elapsed_time", spendTime + "");

        String pageName = "NaGame/App";
        EventUtils.trackEventImmediate(pageName, "app_application", "init", hashMap);//上报应用创建
    }

    /**
     * Session and start ids stay as they are; only the extras and the launch mode, back to "0",
     * are reset.
     */
    public static void clearDatas() {
        outExtra.clear();
        StartReportUtils.resetSLaunchedViaProcess();
    }

    public static Map<String, Long> getOutExtra() {
        return outExtra;
    }

    /**
     * The process counts as main only when its name equals the package name; a null name gives
     * false.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String procName = App.getProcessName(context);
        return procName != null && TextUtils.equals(procName, packageName);
    }

    private static String makeId() {
        // The current millis and a random float, joined by "|", are passed to Md5Utils.md5, so
        // each call yields a fresh id.
        return Md5Utils.md5(System.currentTimeMillis() + "|" + RANDOM.nextFloat());
    }

    public static void onAPPStart() {
        // isEmpty is true for the null that startReportInit stores, so the first call after init
        // picks cold and later calls pick warm.
        if (TextUtils.isEmpty(startType)) {
            startType = "cold";
        } else {
            startType = "warm";
        }
        // Warm records measure elapsed_time from this stamp.
        startTimeStamp = SystemClock.elapsedRealtime();
        startId = makeId();
    }

    public static void resetSLaunchedViaProcess() {
        sLaunchedViaProcess = "0";
    }

    public static void setSLaunchedViaProcess(String sLaunchedViaProcess) {
        StartReportUtils.sLaunchedViaProcess = sLaunchedViaProcess;
    }

    /**
     * Starts a new session whose start id equals the session id until the next onAPPStart replaces
     * it.
     */
    public static void startReportInit() {
        sessionId = makeId();
        startId = sessionId;
        appInitTimeStamp = SystemClock.elapsedRealtime();
        // Cleared so that the next onAPPStart classifies itself as cold.
        startType = null;
        sTimeMap.put(APP_START, SystemClock.elapsedRealtime());
        System.setProperty(SESSION_ID, sessionId);
    }
    /**
     * Same fields as adRecord, plus the page url.
     */
    public static void webRecord(String page,String event,String action,long duration,String url) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put(SESSION_ID, sessionId);
        hashMap.put("start_type", startType);
        hashMap.put("start_id", startId);
        hashMap.put("launch_mode", sLaunchedViaProcess);
        hashMap.put("url", url);
        hashMap.put("duration",duration+"");

        long elapsedRealtime = SystemClock.elapsedRealtime();
        long spendTime = TextUtils.equals("cold", startType) ?
                elapsedRealtime - appInitTimeStamp : elapsedRealtime - startTimeStamp;
        hashMap.put("elapsed_time", spendTime + "");

        String pageName = PAGE_PREFIX + page;
        EventUtils.trackEventImmediate(pageName, event, action, hashMap);
    }
}
