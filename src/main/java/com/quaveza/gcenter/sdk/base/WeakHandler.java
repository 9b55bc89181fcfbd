package com.quaveza.gcenter.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;


/**
 * The Handler keeps its callback only through a weak reference, so it does not hold the callback
 * alive. Messages that arrive after the callback is collected are silently dropped.
 */
public class WeakHandler extends Handler {

    private WeakReference<Handler.Callback> weakReference;

    /**
     * Constructor associates this handler with the {@link Looper} for the
     * current thread and takes a callback interface in which you can handle
     * messages.
     *
     * @param callback The callback interface in which to handle messages.  Can be null.
     */
    public WeakHandler(Callback callback) {
        weakReference = new WeakReference<>(callback);
    }

    /**
     * Use the provided {@link Looper} instead of the default one and take a callback
     * interface in which to handle messages.
     *
     * @param looper The looper, must not be null.
     */
    public WeakHandler(Callback callback, Looper looper) {
        super(looper);
        weakReference = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // A null or already collected callback means the message is ignored.
        Handler.Callback callback = this.weakReference != null ? weakReference.get() : null;
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
