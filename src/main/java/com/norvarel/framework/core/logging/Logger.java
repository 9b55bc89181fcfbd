/*
 * Thin wrappers over android.util.Log that use the tag "AppLog" unless a tag is given. All methods
 * except warn write only while App.debug is true.
 */
package com.norvarel.framework.core.logging;

import android.util.Log;

import com.norvarel.framework.core.common.App;

public class Logger {
    public static void error(String msg) {
        errorTagged("AppLog", msg);
    }

    public static void errorTagged(String tag, String msg) {
        if (App.debug) {
            Log.e(tag, msg);
        }

    }

    public static void debug(String msg) {
        debugTagged("AppLog", msg);
    }

    public static void debugTagged(String tag, String msg) {
        if (App.debug) {
            Log.d(tag, msg);
        }

    }

    public static void warn(String msg) {
        // Unlike the other methods, this writes whether or not App.debug is set.
        Log.w("AppLog", msg);
    }

    public static void warnTagged(String tag, String msg) {
        if (App.debug) {
            Log.w(tag, msg);
        }

    }

    public static void infoTagged(String tag, String msg) {
        if (App.debug) {
            Log.i(tag, msg);
        }

    }

    public static void verbose(String msg) {
        verboseTagged("AppLog", msg);
    }

    public static void verboseTagged(String tag, String msg) {
        if (App.debug) {
            Log.v(tag, msg);
        }

    }

    public static void errorWithThrowable(String msg, Throwable e) {
        if (App.debug) {
            Log.e("AppLog", msg, e);
        }

    }

    public static void logException(Throwable throwable) {
        // String.valueOf turns a null message into the text "null" instead of throwing. Only the
        // message is logged; the stack trace is dropped.
        errorTagged("AppLog", String.valueOf(throwable.getMessage()));
    }
}
