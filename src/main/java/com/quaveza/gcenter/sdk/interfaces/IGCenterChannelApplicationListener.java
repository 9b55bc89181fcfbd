/*
 * The channel's Application hooks; GCenterAppProxy calls this listener after the game's, when
 * ServiceLocator provides one.
 */
package com.quaveza.gcenter.sdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

public interface IGCenterChannelApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate();
}
