package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.interfaces.IAdBannerCallBack;

/**
 * Every banner event is dropped by default, so a subclass overrides only the ones it handles.
 */
public abstract class AdBannerCallBackAdapter implements IAdBannerCallBack {
    @Override
    public void onAdLoadStart() {

    }

    @Override
    public void onAdLoadSuccess() {

    }

    @Override
    public void onAdLoadFailure(String msg) {

    }

    @Override
    public void onADExposed() {

    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdFailed(String msg) {

    }
}
