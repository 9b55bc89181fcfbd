/*
 * Implements every IAccountInterface method as a no-op or a fixed default, so a channel subclass
 * overrides only the steps it supports. Without overrides, login, logout and role reports do
 * nothing.
 */
package com.quaveza.gcenter.sdk.impl;

import android.app.Activity;

import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;
import com.quaveza.gcenter.sdk.interfaces.IAccountInterface;
import com.quaveza.gcenter.sdk.interfaces.IActivityListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterChannelCallBack;

public abstract class AbstractAccountImpl implements IAccountInterface {

    @Override
    public void exitGame() {

    }

    /**
     * A new empty ActivityListenerAdapter is created on each call, so callers get a listener that
     * ignores every lifecycle event.
     */
    @Override
    public IActivityListener getActivityListener() {
        return new ActivityListenerAdapter() {
        };
    }

    /**
     * Returns null unless overridden, because setCallBack here discards the callback it is given.
     */
    @Override
    public IGCenterChannelCallBack getCallBack() {
        return null;
    }

    @Override
    public void init(Activity activity) {

    }

    /**
     * false means the exit request is not taken over by the channel.
     */
    @Override
    public boolean isExitIntercepted() {
        return false;
    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void openAccountCenter() {

    }

    @Override
    public void reportRoleInfo(GCenterRoleInfo info) {

    }

    @Override
    public void setCallBack(IGCenterChannelCallBack callback) {

    }
}
