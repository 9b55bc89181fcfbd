/*
 * Registers Activity lifecycle callbacks on the Application and turns them into tracking events.
 * Each activity gets a PageRecord keyed by its hashCode, whose resume/pause transitions report
 * per-page visible time. Shared flags (isAppAlive, isActivitySwitch, isAppExited and the
 * top-activity hash) let the callbacks tell a move between pages apart from leaving the app.
 * Leaving the app closes the stay period through reportStayTime. init must be called with the
 * Application before any of this runs.
 */
package com.quaveza.gcenter.sdk.utils.point;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;

import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.single.GCActivityManager;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCConfigManager;
import com.quaveza.gcenter.sdk.utils.EventUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks per-page visible time and whole-app stay time from activity lifecycle callbacks. A stay
 * period opens when an activity is created or resumes while the app is not alive, and closes when
 * the top activity stops without a switch or when the last page is destroyed.
 */
public class TimeRecordUtil {
    /**
     * Set on every create and resume; onActivityStopped compares against it to see whether the
     * stopping page was the one on top.
     */
    private int taskTopActivityHashCode;//taskTopActivity 判断是否切换到其他界面而不是离开应用
    private boolean isAppAlive = false;//app是否存活
    /**
     * True when the resumed activity differs from the previous top; cleared after every create and
     * stop.
     */
    private boolean isActivitySwitch = false;//界面是否切换
    private boolean isAppExited = false;//app是否退出
    /**
     * Monotonic start of the stay period, so use_time is not shifted by wall-clock changes.
     */
    private long startCpuTime = 0L;
    private long startSysTime = 0L;
    /**
     * Makes the first-activity event fire only once per instance.
     */
    private boolean isAppStart = false;
    private SparseArray<PageRecord> pagesRecord = new SparseArray<>();
    /**
     * Incremented on each start and decremented on each stop, so it counts activities that are
     * between onStart and onStop.
     */
    public volatile static int sActivityShowedCount = 0;

    /**
     * Holder class: the JVM creates the singleton on the first getInstance call and initializes it
     * once.
     */
    private static class inner {
        private static TimeRecordUtil instance = new TimeRecordUtil();
    }

    public TimeRecordUtil() {
    }

    public static TimeRecordUtil getInstance() {
        return inner.instance;
    }

    /**
     * A null Application registers nothing, and no event is ever reported.
     */
    public void init(final Application app) {
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    //track
                    GCActivityManager.getInstance().addActivity(activity);
                    // The simple class name is mapped to its report name by GCConfigManager.
                    String pageName = GCConfigManager.getInstance().getReportGameActivityName(activity.getClass().getSimpleName());
                    String eventName = "app_page";
                    String action = "create";
                    //上报
                    EventUtils.trackEvent("NAGame/" + pageName, eventName, action, null);
                    // Creating the record here lets pagesRecord count every live page, even one
                    // that never resumes.
                    getPageRecord(activity);
                    if (!isAppStart) {
                        isAppStart = true;
                        Map<String, String> map = new HashMap<>();
                        map.put("start_time", String.valueOf(System.currentTimeMillis()));
                        //应用进程创建到第一个页面onCreate（创建Activity）
                        EventUtils.trackEvent(GCBuildConfigManager.getAppNameEn(), "app_first_atx_start", "exposure", map);
                    }
                    // A create followed by a resume of the same activity leaves isActivitySwitch
                    // false.
                    taskTopActivityHashCode = activity.hashCode();
                    // A page created while the app is not alive opens the stay period.
                    if (!isAppAlive) {
                        startCpuTime = SystemClock.elapsedRealtime();
                        startSysTime = System.currentTimeMillis();
                    }
                    isAppAlive = true;
                    isActivitySwitch = false;
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    GCActivityManager.getInstance().removeActivity(activity);
                    // Once the last record is gone and no stop has already closed the period,
                    // destruction closes it.
                    pagesRecord.remove(activity.hashCode());
                    if (pagesRecord.size() == 0) {
                        if (isAppAlive) {
                            long endTime = SystemClock.elapsedRealtime();
                            long endSysTime = System.currentTimeMillis();
                            long useTime = endTime - startCpuTime;
                            isAppAlive = false;
                            reportStayTime(useTime, startSysTime, endSysTime);
                        }

                    }
                    // Lets the next resume restart the period at resume time, even if a create has
                    // already set isAppAlive.
                    isAppExited = pagesRecord.size() == 0;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity != null) {
                        // getPageRecord also creates a record for an activity that was never seen
                        // at create.
                        PageRecord pageRecord = getPageRecord(activity);
                        pageRecord.setState(false);
                    }

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    PageRecord pageRecord = getPageRecord(activity);
                    pageRecord.setState(true);
                    // Example: going back from B to A resumes A while B is the top, so the flag
                    // becomes true and B's later stop sends no stay report.
                    isActivitySwitch = (activity.hashCode() != taskTopActivityHashCode);
                    taskTopActivityHashCode = activity.hashCode();
                    // Opens a new stay period on return after background when no page creation
                    // has opened it, or after all pages were destroyed.
                    if (!isAppAlive || isAppExited){
                        isAppExited = false;
                        startCpuTime = SystemClock.elapsedRealtime();
                        startSysTime = System.currentTimeMillis();
                        isAppAlive = true;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    sActivityShowedCount++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    sActivityShowedCount--;
                    // Only the top page stopping without a switch means the user left; after A
                    // creates B, A's stop finds B on top and reports nothing.
                    if (taskTopActivityHashCode == activity.hashCode() && !isActivitySwitch) {
                        long endTime = SystemClock.elapsedRealtime();
                        long endSysTime = System.currentTimeMillis();
                        // Example: period opened at 10 000 and closed at 70 000 gives use_time 60
                        // 000.
                        long useTime = endTime - startCpuTime;
                        isAppAlive = false;
                        reportStayTime(useTime, startSysTime, endSysTime);
                    }
                    // Cleared so that a switch flag never carries over to a later stop.
                    isActivitySwitch = false;
                }
            });
        }


    }

    /**
     * Looks up the record by activity hashCode and creates and stores one when it is missing, so
     * callers never get null.
     */
    private PageRecord getPageRecord(Activity activity) {
        PageRecord record = null;
        int rid = activity.hashCode();
        if (pagesRecord.get(rid) != null) {
            record = pagesRecord.get(rid);
        } else {
            record = new PageRecord(activity, rid);
            pagesRecord.put(rid, record);
        }
        return record;
    }

    /**
     * Keeps one activity's visible state plus the clock readings of its last transition.
     */
    class PageRecord {
        String pageName;
        String pagePath;
        boolean state;
        long lateStateCpuTime;
        long lateStateSysTime;
        int rid;

        PageRecord(Activity activity, int rid) {
            this.rid = rid;
            this.pageName = activity.getClass().getSimpleName();
            this.pagePath = activity.getClass().getName();
        }

        public void setState(boolean newState) {
            // Acts only on a real change, so repeated pause or resume calls do not double-report,
            // and an initial pause (state starts false) is ignored.
            if (state != newState) {
                // 上次状态变了
                if (newState) {//onResume
                    lateStateCpuTime = SystemClock.elapsedRealtime();
                    lateStateSysTime = System.currentTimeMillis();
                    EventUtils.trackEvent("NAGame/" + GCConfigManager.getInstance().getReportGameActivityName(pageName), "app_alive_time", "start", null);
                } else {
                    long newStateSysTime = System.currentTimeMillis();
                    long newStateCpuTime = SystemClock.elapsedRealtime();
                    // Example: resumed at 5 000 and paused at 17 500 gives use_time 12 500, logged
                    // as "12s".
                    long useTime = newStateCpuTime - lateStateCpuTime;
                    Map<String, String> map = new HashMap<>();
                    map.put("use_time", String.valueOf(useTime));
                    map.put("show_time", String.valueOf(lateStateSysTime));
                    map.put("hide_time", String.valueOf(newStateSysTime));
                    map.put("page_path", pagePath);
                    //使用时长上报
                    EventUtils.trackEvent("NAGame/" + GCConfigManager.getInstance().getReportGameActivityName(pageName), "app_alive_time", "leave", map);
                    Logger.info("timerecord", pageName + " event:alive_time" + "   action:leave" + "      l:" + useTime + "   " + formatDuration(useTime) + "   s:" + timeStamp2Date(lateStateSysTime) + "   e:" + timeStamp2Date(newStateSysTime));
                    // The stamps move to the pause time; the next resume overwrites them anyway.
                    lateStateCpuTime = newStateCpuTime;
                    lateStateSysTime = newStateSysTime;
                }
                state = newState;
            }
        }
    }

    /**
     * use_time comes from the monotonic clock, while start_time and end_time are wall-clock
     * millis.
     */
    private void reportStayTime(long cpuTime, long startTime, long endTime) {
        Map<String, String> map = new HashMap<>();
        map.put("use_time", String.valueOf(cpuTime));
        map.put("start_time", String.valueOf(startTime));
        map.put("end_time", String.valueOf(endTime));
        //用户使用时长上报
        EventUtils.trackEvent("NAGame/" + GCBuildConfigManager.getAppNameEn(), "app_per_use_long", "stay", map);
    }

    @SuppressLint("SimpleDateFormat")
    private String timeStamp2Date(long timestampMs) {
        String format = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(timestampMs));
    }

    private String formatDuration(long useTime) {
        // Integer division drops the sub-second part before formatting.
        long seconds = useTime / 1000;
        String text;
        // Up to 60 s stays plain: 60 000 ms gives "60s", 125 000 gives "2m5s", and 3 725 000 gives
        // "1h2m5s".
        if (seconds <= 60) {
            text = seconds + "s";
        } else if (seconds < 3600) {
            text = seconds / 60 + "m" + seconds % 60 + "s";
        } else {
            text = seconds / 3600 + "h" + (seconds % 3600) / 60 + "m" + seconds % 60 + "s";
        }
        return text;
    }
}
