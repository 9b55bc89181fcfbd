package com.norvarel.framework.http.napi.util;

import android.content.Context;

/**
 * Holds the application context for the HTTP layer (DNS settings live in preferences).
 */
public class NapiUtil {

    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
