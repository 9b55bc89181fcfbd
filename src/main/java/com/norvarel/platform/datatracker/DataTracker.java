/*
 * Requests are built with newEvent, newInnoEvent or newCmdEvent and end in track or
 * trackImmediate, which stamp the event and append it to the static queue. flush empties that
 * queue, groups events by target address and hands each chunk to post, whose callback puts failed
 * chunks back at the queue's head. init must run first, because it installs the strategy and
 * provider that enqueue and flush read.
 */
package com.norvarel.platform.datatracker;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The analytics collector. Events wait in a queue until the provider's strategy has
 * getBatchEventCount of them, its period passes, or one is tracked with trackImmediate; then the
 * whole queue is uploaded as JSON arrays of at most getPostMaxEventCount events through the
 * provider's postString, to getInnoServerAddress for inno events and to getServerAddress for the
 * others. Events of an upload that fails go back to the queue. Before init, events are dropped.
 */
public class DataTracker {

    /**
     * Each entry is one event's field map plus the internal _address key. All access synchronizes
     * on this list, since callers, the timer thread and upload callbacks all touch it.
     */
    private static final List<Map<String, Object>> queue = new ArrayList<>();
    private static final Map<String, Long> shownPages = new ConcurrentHashMap<>();
    private static ScheduledExecutorService timer;
    private static IStrategy strategy;

    public static synchronized void init(Context context, IDataTrackerProvider provider) {
        // A second init stops the old timer and then drops events queued under the previous
        // provider.
        if (timer != null) {
            timer.shutdownNow();
        }
        synchronized (queue) {
            queue.clear();
        }
        // strategy is set before the provider, so once enqueue sees a provider (its guard),
        // strategy is already non-null.
        strategy = provider.getTrackerStrategy();
        TrackerConfig.get().setProvider(provider);
        // scheduleAtFixedRate rejects a period of 0 or less, so a strategy returning 0 gets 1
        // second. E.g. 30 means a flush every 30 s, the first one 30 s after init.
        long period = Math.max(1, strategy.getPostPeriodSeconds());
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "DataTracker");
            thread.setDaemon(true);
            return thread;
        });
        timer.scheduleAtFixedRate(DataTracker::flush, period, period, TimeUnit.SECONDS);
    }

    public static DataTrackerRequest newEvent() {
        return new DataTrackerRequest();
    }

    public static InnoDataTrackerRequest newInnoEvent() {
        return new InnoDataTrackerRequest();
    }

    public static CmdDataTrackerRequest newCmdEvent() {
        return new CmdDataTrackerRequest();
    }

    private static void enqueue(Request<?> request, boolean immediate) {
        IDataTrackerProvider provider = TrackerConfig.get().getProvider();
        String address = provider == null ? null : request.address(provider);
        // With no provider yet, or an empty address for this kind of request, the event is
        // dropped, not queued.
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // A copy, so later calls on the same request cannot change the queued event.
        Map<String, Object> event = new LinkedHashMap<>(request.fields);
        if (!event.containsKey("topic")) {
            event.put("topic", request.defaultTopic(provider));
        }
        event.put("time", provider.getGlobalTimestamp());
        event.put("member_id", provider.getMemberId());
        event.put("vest", provider.getVestName());
        event.put("_address", address);
        boolean full;
        synchronized (queue) {
            queue.add(event);
            // The size check is inside the lock, so it counts this event; e.g. with a batch count
            // of 20, the 20th queued event triggers a flush.
            full = queue.size() >= strategy.getBatchEventCount();
        }
        // Here flush runs on the calling thread rather than the timer's.
        if (immediate || full || provider.isDebugMode()) {
            flush();
        }
    }

    static void flush() {
        IDataTrackerProvider provider = TrackerConfig.get().getProvider();
        List<Map<String, Object>> events;
        // Snapshot and clear happen in one locked step, so events added meanwhile wait for the
        // next flush and no event is taken twice.
        synchronized (queue) {
            events = new ArrayList<>(queue);
            queue.clear();
        }
        Map<String, List<Map<String, Object>>> byAddress = new LinkedHashMap<>();
        for (Map<String, Object> event : events) {
            String address = (String) event.get("_address");
            if (!byAddress.containsKey(address)) {
                byAddress.put(address, new ArrayList<>());
            }
            byAddress.get(address).add(event);
        }
        // The chunk size is at least 1, so the loop below always advances; e.g. 25 events with a
        // max of 10 give posts of 10, 10 and 5.
        int max = Math.max(1, strategy.getPostMaxEventCount());
        for (Map.Entry<String, List<Map<String, Object>>> entry : byAddress.entrySet()) {
            List<Map<String, Object>> all = entry.getValue();
            for (int from = 0; from < all.size(); from += max) {
                // subList is a view of all, which is not changed after grouping, so a callback can
                // still requeue it later.
                post(provider, entry.getKey(), all.subList(from, Math.min(all.size(), from + max)));
            }
        }
    }

    private static void post(IDataTrackerProvider provider, String address, final List<Map<String, Object>> events) {
        // Each event is copied without _address. The queued maps keep that key, so requeued events
        // can be routed again.
        List<Map<String, Object>> body = new ArrayList<>();
        for (Map<String, Object> event : events) {
            Map<String, Object> sent = new LinkedHashMap<>(event);
            sent.remove("_address");
            body.add(sent);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        provider.postString(address, headers, JSONUtils.toJson(body), new HttpRequestCallback() {
            @Override
            public void onSuccess(int statusCode, String response) {
                // A reply outside 200–299 counts as a failure: e.g. 500 requeues the chunk, while
                // 204 does not.
                if (statusCode < 200 || statusCode >= 300) {
                    requeue(events);
                }
            }

            @Override
            public void onCancel() {
                requeue(events);
            }

            @Override
            public void onFailed(String message, Throwable error) {
                requeue(events);
            }
        });
    }

    private static void requeue(List<Map<String, Object>> events) {
        synchronized (queue) {
            // Failed events go in front, so the next flush sends them before newer ones.
            queue.addAll(0, events);
        }
    }

    @SuppressWarnings("unchecked")
    abstract static class Request<R extends Request<R>> {
        final Map<String, Object> fields = new LinkedHashMap<>();

        R put(String key, Object value) {
            // A null value is ignored, so it leaves any earlier value in place, and a field cannot
            // be removed.
            if (value != null) {
                fields.put(key, value);
            }
            return (R) this;
        }

        abstract String address(IDataTrackerProvider provider);

        abstract String defaultTopic(IDataTrackerProvider provider);

        public R page(String page) {
            return put("page", page);
        }

        public R event(String event) {
            return put("event", event);
        }

        public R action(String action) {
            return put("action", action);
        }

        public R topic(String topic) {
            return put("topic", topic);
        }

        public R platform(String platform) {
            return put("platform", platform);
        }

        public R extendInfo(Map<String, ?> extendInfo) {
            return put("extend_info", extendInfo == null ? null : new HashMap<>(extendInfo));
        }

        public void track() {
            enqueue(this, false);
        }

        public void trackImmediate() {
            enqueue(this, true);
        }
    }

    public static class DataTrackerRequest extends Request<DataTrackerRequest> {

        @Override
        String address(IDataTrackerProvider provider) {
            return provider.getServerAddress();
        }

        @Override
        String defaultTopic(IDataTrackerProvider provider) {
            return provider.getDefaultTopic();
        }

        public DataTrackerRequest app(String app) {
            return put("app", app);
        }

        public DataTrackerRequest module(String module) {
            return put("module", module);
        }

        public DataTrackerRequest element(String element) {
            return put("element", element);
        }

        public DataTrackerRequest referer(String referer) {
            return put("referer", referer);
        }

        public DataTrackerRequest page(String page, String pageName) {
            return page(page).put("page_name", pageName);
        }

        /**
         * E.g. page("home", "Home") gives home/Home. Without a name it gives home/null, which
         * still matches between show and leave.
         */
        private String pageKey() {
            return fields.get("page") + "/" + fields.get("page_name");
        }

        /**
         * Marks the page shown; the onPageLeave event of the same page then carries the time
         * spent on it, in milliseconds, as "duration".
         */
        public DataTrackerRequest onPageShow() {
            // Uses elapsedRealtime, which wall-clock changes do not affect. Showing the same page
            // again overwrites the earlier start.
            shownPages.put(pageKey(), SystemClock.elapsedRealtime());
            return this;
        }

        public DataTrackerRequest onPageLeave() {
            // remove means a second leave gets no duration. With no prior show the value is null
            // and put skips it, so the event has no duration field. E.g. shown at 10000 and left
            // at 13500 gives 3500.
            Long shown = shownPages.remove(pageKey());
            return put("duration", shown == null ? null : SystemClock.elapsedRealtime() - shown);
        }
    }

    public static class InnoDataTrackerRequest extends Request<InnoDataTrackerRequest> {

        @Override
        String address(IDataTrackerProvider provider) {
            return provider.getInnoServerAddress();
        }

        @Override
        String defaultTopic(IDataTrackerProvider provider) {
            return provider.getInnoTopic();
        }
    }

    public static class CmdDataTrackerRequest extends Request<CmdDataTrackerRequest> {

        @Override
        String address(IDataTrackerProvider provider) {
            return provider.getServerAddress();
        }

        @Override
        String defaultTopic(IDataTrackerProvider provider) {
            return provider.getDefaultTopic();
        }

        public CmdDataTrackerRequest cmd(int cmd) {
            return put("cmd", cmd);
        }

        public CmdDataTrackerRequest metric(String metric) {
            return put("metric", metric);
        }

        public CmdDataTrackerRequest map(Map<String, Object> map) {
            return put("map", map == null ? null : new HashMap<>(map));
        }
    }
}
