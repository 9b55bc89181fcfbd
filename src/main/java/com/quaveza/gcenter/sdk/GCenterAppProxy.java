/*
 * Forwards Application lifecycle hooks to optional listeners looked up through ServiceLocator. A
 * holder class creates the single instance on the first getInstance call. Each hook calls the game
 * listener and then the channel listener, skipping any that is null.
 */
package com.quaveza.gcenter.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.norvarel.framework.core.service.ServiceLocator;
import com.quaveza.gcenter.sdk.interfaces.IGCenterApplicationListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelApplicationListener;

/**
 * Passes the Application's hooks to the game's and the channel's listeners that ServiceLocator
 * declares (none is fine).
 */
public class GCenterAppProxy {

    private Application application;

    /**
     * The JVM initialises this holder once, on first access, so the instance is created lazily
     * without explicit locking.
     */
    private static class Inner {
        private static final GCenterAppProxy instance = new GCenterAppProxy();
    }

    public static GCenterAppProxy getInstance() {
        return Inner.instance;
    }

    public void init(Application application) {
        // Only stores the application; the hooks below do not read it.
        this.application = application;
    }

    private static IGCenterApplicationListener game() {
        return ServiceLocator.getService(IGCenterApplicationListener.class);
    }

    private static IGCenterChannelApplicationListener channel() {
        return ServiceLocator.getService(IGCenterChannelApplicationListener.class);
    }

    public void onProxyAttachBaseContext(Context base) {
        // ServiceLocator is asked twice per listener, once for the check and once for the call.
        if (game() != null) {
            game().onProxyAttachBaseContext(base);
        }
        if (channel() != null) {
            channel().onProxyAttachBaseContext(base);
        }
    }

    public void onProxyCreate() {
        if (game() != null) {
            game().onProxyCreate();
        }
        if (channel() != null) {
            channel().onProxyCreate();
        }
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        if (game() != null) {
            game().onProxyConfigurationChanged(newConfig);
        }
        if (channel() != null) {
            channel().onProxyConfigurationChanged(newConfig);
        }
    }
}
