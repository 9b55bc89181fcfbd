/*
 * Reward video ad events; AdRewardVideoCallBackAdapter implements each one as an empty default.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface IAdRewardVideoCallBack {
    void onAdLoadStart();

    void onAdLoadSuccess();

    void onAdLoadFailure(String msg);

    void onAdShow();

    void onAdClose();

    void onAdComplete();

    void onAdError(String msg);
}
