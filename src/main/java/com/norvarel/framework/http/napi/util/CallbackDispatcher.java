/*
 * Helpers for handler delivery: a main-thread check, a post to the main looper, and a close that
 * swallows exceptions.
 */
package com.norvarel.framework.http.napi.util;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.framework.http.napi.HttpRequestHandler;

import java.io.Closeable;

/**
 * Handlers are called on the main thread: inline when already there, posted otherwise.
 */
public class CallbackDispatcher {

    public static boolean shouldRunDirectly(HttpRequestHandler handler) {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A new Handler is made on each call; the runnable runs later, even when posted from the main
     * thread.
     */
    public static void dispatch(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Null is ignored, and any exception thrown by close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
