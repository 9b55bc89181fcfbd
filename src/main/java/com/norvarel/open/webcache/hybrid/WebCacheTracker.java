/*
 * Reports offline-bag lifecycle events (download, patch, unzip, delete) and web page load start,
 * finish and failure as DataTracker events. Each callback builds a map with a channel and a status
 * code. reportEvent then wraps the map into one command event, and track sends it off the main
 * thread, applying the configured sample rate. getInstance returns a separate listener while
 * WebCacheManager is disabled. Otherwise it lazily builds one shared tracker and a LoadTimer that
 * pairs each URL's load start with its finish to measure load time. Within the bag channels,
 * status 0 is started, 1 done and 2 failed; the webview channel uses 1 start, 2 finish and 3 fail.
 */
package com.norvarel.open.webcache.hybrid;

import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ThreadPool;
import com.norvarel.open.webcache.WebCacheUtils;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.open.webcache.core.BagStore;
import com.norvarel.open.webcache.model.BagInfo;
import com.norvarel.open.webcache.model.PatchBagInfo;
import com.norvarel.platform.datatracker.DataTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 默认的数据上报实现；
 * 类中会进行 线程切换， sampleRate 采样等功能。
 **/

public class WebCacheTracker implements WebCacheListener {
    /**
     * Built on the first getInstance call while WebCacheManager is enabled, and reused afterwards.
     */
    private static WebCacheListener instance;
    private static LoadTimer loadTimer;
    private Random random;
    /**
     * Percentage of events kept when tracking is enabled; the default 100 keeps every event.
     */
    private static int sampleRate = 100;
    private static volatile boolean initialized = false;
    /**
     * Returned by getInstance instead of the real tracker whenever WebCacheManager is disabled.
     */
    private static WebCacheListener defaultTracker = new NoopWebCacheListener();

    public WebCacheTracker() {
        random = new Random();
    }

    public static WebCacheListener getInstance() {
        // The check runs on every call, so once disabled, later calls get defaultTracker, while
        // references obtained earlier keep pointing at the real tracker.
        if (!WebCacheManager.isEnabled()) {
            return defaultTracker;
        }
        // The first call builds the tracker and timer and reads the sample rate from the tracking
        // config. The rate stays at 100 when no tracking config is set.
        if (!isInitialized()) {
            instance = new WebCacheTracker();
            loadTimer = new LoadTimer();
            if (WebCacheManager.getConfig().getTracking() != null) {
                sampleRate = WebCacheManager.getConfig().getTracking().getSampleRate();
            }
            initialized = true;
        }
        return instance;
    }

    /**
     * Called from the pool runnable; it re-enters track, which now sees a non-main looper and
     * takes the sending branch.
     */
    private void forwardTrack(final DataTracker.CmdDataTrackerRequest tracker) {
        track(tracker);
    }

    /**
     * 进行实际的上报
     */
    private void track(final DataTracker.CmdDataTrackerRequest tracker) {
        if (tracker == null) {
            return;
        }
        // Events raised on the main looper are handed to the pool executor and re-checked there,
        // so sending never happens on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    forwardTrack(tracker);
                }
            });
        } else {
            // 如果不启用数据监控则进行实质性上报
            if (!WebCacheManager.getConfig().getTracking().isTrackEnabled()) {
                tracker.trackImmediate();
            } else if (random.nextInt(100) < sampleRate) {
                tracker.track();
            }
        }
    }

    /**
     * 发送事件
     */
    private void reportEvent(Map<String, Object> data) {
        // Every event shares the same topic, cmd, action and metric; only the map varies, and its
        // channel and status fields tell events apart.
        track(DataTracker.newCmdEvent().topic("qukan_client_collect_v2").cmd(5998).action("4").metric("1100").map(data));
    }

    public static boolean isInitialized() {
        // Requires both the flag and the instance, so getInstance builds the tracker if either is
        // missing.
        return WebCacheTracker.initialized && WebCacheTracker.instance != null;
    }

    @Override
    public void onBagPatched(PatchBagInfo pack, long time) {
        // A null pack drops the event, and version is sent as a string through the + ""
        // concatenation; the other callbacks follow the same pattern.
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 1);
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("mergeTime", time);
            map.put("channel", "patch");
            reportEvent(map);
        }
    }

    @Override
    public void onBagPatchFailed(PatchBagInfo pack, String msg) {
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 2);
            // The retry count depends on the failure: patch failures report getBagRetries,
            // download failures getCompleteRetries, and unzip failures getPatchRetries.
            map.put("failCount", pack.getBagRetries());
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("msg", msg);
            map.put("channel", "patch");
            reportEvent(map);
        }
    }

    @Override
    public void onBagDownloadStarted(PatchBagInfo pack) {
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 0);
            map.put("type", pack.getType());
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("bagUrl", pack.getBagUrl());
            map.put("channel", "download");
            reportEvent(map);
        }
    }

    @Override
    public void onBagDownloaded(PatchBagInfo pack, long time) {
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 1);
            map.put("type", pack.getType());
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("bagUrl", pack.getBagUrl());
            map.put("downloadTime", time);
            map.put("channel", "download");
            reportEvent(map);
        }
    }

    @Override
    public void onBagDownloadFailed(PatchBagInfo pack, String msg) {
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 2);
            map.put("failCount", pack.getCompleteRetries());
            map.put("type", pack.getType());
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("bagUrl", pack.getBagUrl());
            map.put("msg", msg);
            map.put("channel", "download");
            reportEvent(map);
        }
    }

    @Override
    public void onBagDeleted(BagInfo bag, String msg, String type) {
        if (bag != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 1);
            map.put("type", type);
            map.put("offlineId", bag.getBagId());
            map.put("version", bag.getVersion() + "");
            map.put("msg", msg);
            map.put("channel", "delete");
            reportEvent(map);
        }
    }

    @Override
    public void onBagDeleteFailed(BagInfo bag, String msg, String type) {
        if (bag != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 2);
            map.put("type", type);
            map.put("offlineId", bag.getBagId());
            map.put("version", bag.getVersion() + "");
            map.put("msg", msg);
            map.put("channel", "delete");
            reportEvent(map);
        }
    }

    @Override
    public void onBagUnzipped(PatchBagInfo pack, long time) {
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 1);
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("unzipTime", time);
            map.put("channel", "unzip");
            reportEvent(map);
        }
    }

    @Override
    public void onBagUnzipFailed(PatchBagInfo pack, String msg) {
        if (pack != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", 2);
            map.put("failCount", pack.getPatchRetries());
            map.put("offlineId", pack.getBagId());
            map.put("version", pack.getVersion() + "");
            map.put("msg", msg);
            map.put("channel", "unzip");
            reportEvent(map);
        }
    }

    @Override
    public void onUrlLoadStarted(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only URLs that BagStore maps to a bag are reported; any other URL returns without an
        // event or a timer entry.
        BagInfo bag = BagStore.getInstance().getBagInfo(url);
        if (bag == null) {
            return;
        }
        boolean offline = WebCacheUtils.isUrlOffline(WebCacheManager.getConfig().getOfflineRoot(), url);

        // Created here when getInstance has not set it, so start can always record a time.
        if (loadTimer == null) {
            loadTimer = new LoadTimer();
        }
        // Records the start per URL; onUrlLoadFinished reads it back to compute loadTime.
        loadTimer.start(url);
        Map<String, Object> map = new HashMap<>();
        map.put("status", 1);
        map.put("url", url);
        map.put("offlineId", bag.getBagId());
        // True only when the URL resolves under the offline root and the bag itself reports
        // isOffline false.
        map.put("offline", offline && !bag.isOffline());
        map.put("type", bag.getType());
        map.put("version", bag.getVersion() + "");
        map.put("isDownloaded", bag.isDownloaded() ? 1 : 0);
        map.put("channel", "webview");
        reportEvent(map);
    }

    @Override
    public void onUrlLoadFinished(String url) {
        if (TextUtils.isEmpty(url))
            return;
        BagInfo bag = BagStore.getInstance().getBagInfo(url);
        if (bag == null) {
            return;
        }
        boolean offline = WebCacheUtils.isUrlOffline(WebCacheManager.getConfig().getOfflineRoot(), url);
        long startTime = loadTimer.getStartTime(url);
        // Elapsed time from the matching start: for example, a start at 1000 ms and a finish at
        // 1350 ms give loadTime 350.
        long time = System.currentTimeMillis() - startTime;
        // Removes this URL's start, so a later load of the same URL is timed from its own start.
        loadTimer.clear(url);
        Map<String, Object> map = new HashMap<>();
        map.put("status", 2);
        map.put("url", url);
        map.put("offlineId", bag.getBagId());
        map.put("offline", offline && !bag.isOffline());
        map.put("type", bag.getType());
        map.put("version", bag.getVersion() + "");
        map.put("isDownloaded", bag.isDownloaded() ? 1 : 0);
        map.put("loadTime", time);
        map.put("channel", "webview");
        reportEvent(map);
    }

    @Override
    public void onUrlLoadFailed(String url, String msg) {
        if (TextUtils.isEmpty(url))
            return;
        BagInfo bag = BagStore.getInstance().getBagInfo(url);
        if (bag == null) {
            return;
        }
        boolean offline = WebCacheUtils.isUrlOffline(WebCacheManager.getConfig().getOfflineRoot(), url);
        Map<String, Object> map = new HashMap<>();
        // Failure events carry msg and no loadTime.
        map.put("status", 3);
        map.put("url", url);
        map.put("offlineId", bag.getBagId());
        map.put("offline", offline && !bag.isOffline());
        map.put("type", bag.getType());
        map.put("version", bag.getVersion() + "");
        map.put("isDownloaded", bag.isDownloaded() ? 1 : 0);
        map.put("msg", msg);
        map.put("channel", "webview");
        reportEvent(map);
    }
}
