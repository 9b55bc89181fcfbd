/*
 * Tracks whether the app is in the foreground and how long the app and each page stay active. It
 * reports lifecycle events to the data trackers and to registered Lifecycle listeners. It is
 * registered once as the activity lifecycle callbacks. onActivityStarted and onActivityStopped
 * keep a count of started activities that drives cold start, warm start and background
 * transitions. onActivityResumed and onActivityPaused open and close per-page timers keyed by
 * activity class name. Every event goes through trackEventWithExtra, which sends it to the default
 * tracker and to the inno tracker, each only when its topic and server address are configured.
 */
package com.norvarel.open.qbase.applifecycle;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.open.biz.login.ui.base.LoginBaseActivity;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.norvarel.qukan.lifecycle.ActivityLifecycleAdapter;
import com.norvarel.qukan.c.Lifecycle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLifeBroker extends ActivityLifecycleAdapter {

    private static final String TAG = AppLifeBroker.class.getSimpleName();

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. For example, A starts
     * (1), B starts (2), A stops (1), B stops (0); only the last stop moves the app to the
     * background.
     */
    private int startedActivityCount;

    /**
     * The notify methods call these listeners in the order they were added.
     */
    private List<Lifecycle> listeners = Collections.synchronizedList(new ArrayList<Lifecycle>());

    private enum State {FOREGROUND, BACKGROUND}

    /**
     * Fixed at ALL here, so isV2Enabled and isV3Enabled both return true, and the tracker gates
     * depend only on configuration.
     */
    private ActivateTracker activateTracker = ActivateTracker.ALL;

    /**
     * Stays null until the first activity starts, which is how a cold start is told apart from a
     * warm one.
     */
    private State state;
    private static AppLifeBroker instance;
    /**
     * Each activation event is sent at most once per foreground session, because both flags are
     * cleared when the app goes to the background.
     */
    private boolean accountActivateReported = false;
    private boolean qruntimeActivateReported = false;

    /**
     * 直观反应App运行情况的时间
     */
    //app在前台的起始时间
    private static long appStartMillis = 0;

    //页面活跃总时间收集
    //在onResume时存储页面id获取当前时间，onPause时取出并计算差值，获取 用户体验时间
    //用来标示上一个onPause的id
    private static String lastPausedPageId = "";
    //用来标示上一个onResume id
    private static String lastResumedPageId = "";
    //页面起始时间，Map<key,value> key = pageId,value = activityStartTime
    private static Map<String, Long> pageStartTimes = new HashMap<>();

    /**
     * Lazily created under the class lock, so every caller shares one broker and its counters.
     */
    public static synchronized AppLifeBroker getInstance() {
        if (instance == null) {
            instance = new AppLifeBroker();
        }

        return instance;
    }


    /**
     * <p> Method: trackAppUseTime
     * <p> Description: 输入应用启动和结束毫秒数，上报应用启动时长
     *
     * @param context
     * @param appStartMillis
     * @param appEndMillis
     *
     */

    private void trackAppUseTime(Context context, long appStartMillis, long appEndMillis) {
        // Durations above 24 hours (86,400,000 ms) or below 500 ms are only logged. For example,
        // start 10,000 and end 13,000 reports use_time 3000.
        if (appStartMillis > 0 && appStartMillis < appEndMillis) {
            long appUseTime = appEndMillis - appStartMillis;
            if (appUseTime > 24 * 60 * 60 * 1000) {
                Logger.debug(TAG, "track app use time and app use time too long, appUseTime = " + appUseTime);
            } else if (appUseTime < 500) {
                Logger.debug(TAG, "track app use time and app use time too short, appUseTime = " + appUseTime);
            } else {
                HashMap<String, Object> extendInfo = new HashMap<>();
                extendInfo.put("use_time", appUseTime);
                trackEventWithExtra(context, "AppLife", "activate_app_time", "android",extendInfo);
            }
        } else {
            Logger.debug(TAG, "track app use time and app millis time invalid, [" + appStartMillis + "," + appEndMillis + "]");
        }
    }

    /**
     * <p> Method: recordPageStart
     * <p> Description: 在onResume 后调用
     *
     * @param context
     * @param pageId
     *
     */
    private void recordPageStart(Context context, String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            // Once 100 pages are open, new pages are ignored and never reported.
            if (pageStartTimes.size() >= 100) {
                Logger.debug(TAG, "The number of page events exceeds the maximum value, current stack size = " + pageStartTimes.size() + " max activity stack size = " + 100);
            } else {
                lastResumedPageId = pageId;
                // A repeated id only logs a message; the put below overwrites the earlier start
                // time.
                if (pageStartTimes.containsKey(pageId)) {
                    Logger.debug(TAG, "Duplicate PageID : " + pageId + ", onResume() repeated?");
                }

                pageStartTimes.put(pageId, System.currentTimeMillis());
            }
        }
    }

    /**
     * <p> Method: trackPageUseTime
     * <p> Description: 输入页面启动和结束毫秒数，上报页面使用时长
     *
     * @param context
     * @param pageId
     * @param pageStartMillis
     * @param pageEndMillis
     *
     */
    private void trackPageUseTime(Context context, String pageId, long pageStartMillis, long pageEndMillis) {
        if (pageStartMillis > 0 && pageStartMillis < pageEndMillis) {
            long pageUseTime = pageEndMillis - pageStartMillis;
            if (pageUseTime > 24 * 60 * 60 * 1000) {
                Logger.debug(TAG, "track page use time and page use time too long, pageUseTime = " + pageUseTime);
            } else if (pageUseTime < 500) {
                Logger.debug(TAG, "track page use time and page use time too short, pageUseTime = " + pageUseTime);
            }else {
                HashMap<String, Object> extendInfo = new HashMap<>();
                extendInfo.put("use_time", pageUseTime);
                extendInfo.put("page_name", pageId);
                trackEventWithExtra(context, "AppLife", "activate_page_time", "android",extendInfo);
            }
        } else {
            Logger.debug(TAG, "track page use time and page millis time invalid, [" + pageStartMillis + "," + pageEndMillis + "]");
        }
    }

    private void trackEvent(Context context, String page, String event, String platform) {
        trackEventWithExtra(context, page, event, platform, null);
    }

    /**
     * Null or empty extras are left off the request. The two trackers are checked independently,
     * so one event may go to both, to either one, or to neither.
     */
    private void trackEventWithExtra(Context context, String page, String event, String platform, HashMap extendInfo) {
        if (isDefaultTrackerEnabled()) {
            DataTracker.DataTrackerRequest req = DataTracker.newEvent();
            req.page(page).event(event).platform(platform);
            if (extendInfo != null && !extendInfo.isEmpty()) {
                req.extendInfo(extendInfo);
            }
            req.track();
        }
        if (isInnoTrackerEnabled()) {
            DataTracker.InnoDataTrackerRequest innoReq = DataTracker.newInnoEvent();
            innoReq.page(page).event(event).platform(platform);
            if (extendInfo != null && !extendInfo.isEmpty()) {
                innoReq.extendInfo(extendInfo);
            }
            innoReq.track();
        }
    }

    /**
     * 发送账户激活
     *
     * @param activity
     */
    private void reportAccountActivate(Activity activity) {
        if (!accountActivateReported) {
            // Only an activity extending LoginBaseActivity triggers the account activation event.
            if (activity instanceof LoginBaseActivity) {
                trackEvent(activity, "AppLife", "activate_app_account", "android");
                accountActivateReported = true;
            }
        }
    }


    private void trackPageStop(Context context, String pageId) {
        if (!TextUtils.isEmpty(pageId)) {
            // remove closes the timer, so each resume pairs with one pause. A pause without a
            // stored start is only logged.
            Long pageStartTime = pageStartTimes.remove(pageId);
            if (pageStartTime == null) {
                Logger.debug(TAG, "Starttime for PageID:" + pageId + " not found, lost onResume()?");
            } else {
                // A mismatch with the last resumed page only logs a message; the duration is still
                // reported.
                if (!TextUtils.equals(pageId, lastResumedPageId)) {
                    Logger.debug(TAG, "Invalid invocation since previous onResume on diff page.");
                }
                trackPageUseTime(context, pageId, pageStartTime, System.currentTimeMillis());
                lastPausedPageId = pageId;
            }
        }
    }

    private boolean isInnoTrackerEnabled() {
        // Any exception while reading the tracker configuration leaves the inno tracker disabled.
        try {
            String innoTopic = TrackerConfig.get().getProvider().getInnoTopic();
            String innoServerAddress = TrackerConfig.get().getProvider().getInnoServerAddress();
            if (!TextUtils.isEmpty(innoTopic) && !TextUtils.isEmpty(innoServerAddress)) {
                if (isV3Enabled()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private void reportQRuntimeActivate(Activity activity) {
        if (!qruntimeActivateReported) {
            // Both web view activity types count as the runtime being activated.
            if (activity instanceof AbstractWebViewActivity) {
                trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
                qruntimeActivateReported = true;
            }else if(activity instanceof QX5WebViewActivity){
                trackEvent(activity, "AppLife", "activate_app_qruntime", "android");
                qruntimeActivateReported = true;
            }
        }
    }

    private boolean isV3Enabled() {
        return activateTracker == ActivateTracker.ALL || activateTracker == ActivateTracker.V3;
    }

    private boolean isDefaultTrackerEnabled() {
        // Same pattern as isInnoTrackerEnabled, applied to the default topic and server address.
        try {
            String defaultTopic = TrackerConfig.get().getProvider().getDefaultTopic();
            String serverAddress = TrackerConfig.get().getProvider().getServerAddress();
            if (!TextUtils.isEmpty(defaultTopic) && !TextUtils.isEmpty(serverAddress)) {
                if (isV2Enabled()) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    private boolean isV2Enabled() {
        return activateTracker == ActivateTracker.ALL || activateTracker == ActivateTracker.V2;
    }

    public void addLifecycle(Lifecycle listener) {
        listeners.add(listener);
    }

    /**
     * A cold start calls onEnter on each listener, a warm start calls onExit, and going to the
     * background calls onRelease.
     */
    private void notifyColdStart() {
        for (Lifecycle listener : listeners) {
            listener.onEnter();
        }
    }

    private void notifyWarmStart() {
        for (Lifecycle listener : listeners) {
            listener.onExit();
        }
    }

    private void notifyBackground() {
        for (Lifecycle listener : listeners) {
            listener.onRelease();
        }
    }

    public String getPageId(Activity activity) {
        if (activity == null) {
            return null;
        }
        // The class name is the page id, so two open instances of one activity share a single
        // timer.
        return activity.getClass().getName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        String pageId = getPageId(activity);
        trackPageStop(activity, pageId);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        String pageId = getPageId(activity);
        recordPageStart(activity, pageId);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);

        startedActivityCount++;

        // The first start ever is a cold start; after that, a start while in BACKGROUND is a warm
        // start. Either one opens a new session by setting appStartMillis.
        if (null == state) {
            state = State.FOREGROUND;
            notifyColdStart();
            appStartMillis = System.currentTimeMillis();
            trackEvent(activity, "AppLife", "activate_forground_cold_start", "android");
        } else if (state == State.BACKGROUND && startedActivityCount > 0) {
            state = State.FOREGROUND;
            notifyWarmStart();
            appStartMillis = System.currentTimeMillis();
            trackEvent(activity, "AppLife", "activate_forground_warm_start", "android");
        }
        // Runs on every start, but the flags limit each report to once per session.
        reportAccountActivate(activity);
        reportQRuntimeActivate(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        super.onActivityStopped(activity);

        --startedActivityCount;

        // Closing the session reports its length, clears the per-page timers, then sends the
        // background event.
        if (state == State.FOREGROUND && startedActivityCount <= 0) {
            state = State.BACKGROUND;
            accountActivateReported = false;
            qruntimeActivateReported = false;
            notifyBackground();
            trackAppUseTime(activity, appStartMillis, System.currentTimeMillis());
            appStartMillis = 0;
            if (pageStartTimes != null && pageStartTimes.size() > 0){
                pageStartTimes.clear();
            }

            trackEvent(activity, "AppLife", "activate_app_to_background", "android");
        }
    }
}
