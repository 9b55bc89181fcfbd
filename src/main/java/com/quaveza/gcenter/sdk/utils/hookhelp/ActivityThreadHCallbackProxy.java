package com.quaveza.gcenter.sdk.utils.hookhelp;

import android.os.Handler;
import android.os.Message;

/**
 * Hands ActivityThread's messages to the callback its handler had before the hook.
 */
public class ActivityThreadHCallbackProxy implements Handler.Callback {

    private final Handler.Callback original;

    public ActivityThreadHCallbackProxy(Handler.Callback original) {
        this.original = original;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return original != null && original.handleMessage(msg);
    }
}
