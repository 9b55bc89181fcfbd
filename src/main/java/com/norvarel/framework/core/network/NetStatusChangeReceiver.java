/*
 * Listeners are kept in a static set shared by all callers, and one receiver instance is created
 * lazily under the class lock. Each broadcast computes the type once and hands the same value to
 * every listener, on the thread Android delivers the broadcast to, which for this registration
 * without a handler is the main thread.
 */
package com.norvarel.framework.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NetworkUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tells its listeners the network type (NetworkUtil.getNetworkType) on each connectivity change.
 * The receiver is registered on the application with the first listener.
 */
public class NetStatusChangeReceiver extends BroadcastReceiver {

    public interface Listener {
        void onNetStatusChanged(int networkType);
    }

    /**
     * Copy-on-write lets onReceive iterate while register adds a listener from another thread;
     * adding the same listener again has no effect since it is a set.
     */
    private static final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private static NetStatusChangeReceiver receiver;

    public static synchronized void register(Listener listener) {
        listeners.add(listener);
        // Only the first registration creates and registers the receiver, so later listeners share
        // it and each broadcast reaches them once.
        if (receiver == null) {
            receiver = new NetStatusChangeReceiver();
            App.getApplication().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int type = NetworkUtil.getNetworkType(context);
        for (Listener listener : listeners) {
            listener.onNetStatusChanged(type);
        }
    }
}
