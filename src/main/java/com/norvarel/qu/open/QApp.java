package com.norvarel.qu.open;

import android.content.Context;

import com.norvarel.bridge.WebViewConstants;

import java.io.File;

/**
 * The H5 runtime's entry: holds the app context, the host's bridge and the native app id that the
 * web pages and the bridge helpers use.
 */
public class QApp {
    private static Context context;
    private static IH5LocaleBridge bridge;
    private static String nativeId;
    private static boolean webDebuggable;

    public static void init(Context context, IH5LocaleBridge bridge, String nativeId) {
        Context app = context.getApplicationContext();
        QApp.context = app != null ? app : context;
        QApp.bridge = bridge;
        QApp.nativeId = nativeId;
        WebViewConstants.tempDir = new File(QApp.context.getCacheDir(), "qweb_temp").getPath();
    }

    public static Context getContext() {
        return context;
    }

    public static IH5LocaleBridge getBridge() {
        return bridge;
    }

    public static String getNativeId() {
        return nativeId;
    }

    /**
     * Applied to the web views created afterwards.
     */
    public static void setWebDebuggable(boolean debuggable) {
        webDebuggable = debuggable;
    }

    public static boolean isWebDebuggable() {
        return webDebuggable;
    }
}
