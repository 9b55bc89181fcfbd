/*
 * Empty implementations of the application proxy hooks, so a subclass overrides only the attach,
 * configuration-change or create steps it needs.
 */
package com.quaveza.gcenter.sdk.impl;

import android.content.Context;
import android.content.res.Configuration;

import com.quaveza.gcenter.sdk.interfaces.IGCenterApplicationListener;

public abstract class GCenterApplicationImpl implements IGCenterApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyCreate() {

    }
}
