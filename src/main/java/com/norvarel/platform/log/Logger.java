/*
 * Thin wrapper over android.util.Log. The one-argument forms use the tag QkLog, and each message
 * passes through String.valueOf, so null prints as "null".
 */
package com.norvarel.platform.log;

import android.util.Log;

/**
 * The SDK's logger: debug, info and verbose lines are written only after init(true); warnings and
 * errors always.
 */
public class Logger {
    private static final String TAG = "QkLog";
    /**
     * False until init runs, so debug, info and verbose calls made earlier print nothing.
     */
    private static boolean debug;

    public static void init(boolean debug) {
        // Can be called again to switch debug output on or off at any time.
        Logger.debug = debug;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
