package com.norvarel.bridge;

import android.content.Context;

import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;

/**
 * What the bridge helpers read from the H5 runtime set up by QApp.init.
 */
public class BridgeAccess {

    public static Context getContext() {
        return QApp.getContext();
    }

    /**
     * The signed-in user's token from the host's bridge; "" before init.
     */
    public static String getToken() {
        IH5LocaleBridge bridge = QApp.getBridge();
        Context context = QApp.getContext();
        return bridge == null || context == null ? "" : bridge.getToken(context);
    }

    public static String getNativeId() {
        return QApp.getNativeId();
    }
}
