package com.norvarel.open.biz.login.ui.util;

import android.content.Context;

import com.norvarel.framework.core.utils.PreferenceUtil;

/**
 * The end times of the SMS-code countdowns, kept in preferences under the caller's key so that a
 * countdown outlives its screen.
 */
public class CountDownStore {

    public static void save(Context context, String key, long remainingMillis) {
        PreferenceUtil.putValue(context, key, System.currentTimeMillis() + remainingMillis);
    }

    public static void clear(Context context, String key) {
        PreferenceUtil.putValue(context, key, 0L);
    }

    /**
     * True while the countdown under key runs; remainingOut[0] then holds its remaining ms.
     */
    public static boolean isCountingDown(Context context, String key, long[] remainingOut) {
        long remaining = (Long) PreferenceUtil.getValue(context, key, 0L) - System.currentTimeMillis();
        if (remaining <= 0) {
            return false;
        }
        remainingOut[0] = remaining;
        return true;
    }
}
