/*
 * Callback that subscribes itself to the default EventBus on construction. It forwards
 * ProgressUpdateEvent posts to onProgress on the main thread and unregisters on completion,
 * success or failure.
 */
package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventCallback extends HttpCallback {
    private boolean unsubscribed;

    public EventCallback() {
        // Registration happens in the constructor, so each instance stays subscribed until one of
        // the unregister paths runs.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(ProgressUpdateEvent event) {
        this.onProgress(event);
        // A finished transfer ends the subscription even if no success or failure callback
        // follows.
        if(event.done && !this.unsubscribed) {
            this.unregister();
        }

    }

    @Override
    public void onSuccess(Object t) {
        // Success and failure both end the subscription without calling super.
        this.unregister();
    }

    @Override
    public void onFailed(APIStatus status) {
        this.unregister();
    }

    @Override
    public void onCompleted() {
    }
}
