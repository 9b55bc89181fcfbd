package com.quaveza.gcenter.sdk.impl;

import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;

/**
 * Every reward-video event is dropped by default, so a subclass overrides only the ones it handles.
 */
public abstract class AdRewardVideoCallBackAdapter implements IAdRewardVideoCallBack {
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
    public void onAdShow() {

    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void onAdComplete() {

    }

    @Override
    public void onAdError(String msg) {

    }
}
