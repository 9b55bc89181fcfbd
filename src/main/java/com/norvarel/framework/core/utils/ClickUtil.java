package com.norvarel.framework.core.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime = -MIN_INTERVAL_MS;

    /**
     * True for a click that comes within 500 ms of the last accepted one; such a click is refused
     * and does not move the window.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
