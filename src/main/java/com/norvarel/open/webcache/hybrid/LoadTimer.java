package com.norvarel.open.webcache.hybrid;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start times of page loads, by URL.
 */
public class LoadTimer {
    private final Map<String, Long> starts = new ConcurrentHashMap<>();

    public void start(String url) {
        starts.put(url, System.currentTimeMillis());
    }

    /**
     * Now when the URL's load was not started, so its load time counts as 0.
     */
    public long getStartTime(String url) {
        Long start = starts.get(url);
        return start == null ? System.currentTimeMillis() : start;
    }

    public void clear(String url) {
        starts.remove(url);
    }
}
