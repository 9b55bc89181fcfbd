/*
 * Banner ad events; AdBannerCallBackAdapter gives an empty default for each.
 */
package com.quaveza.gcenter.sdk.interfaces;

public interface IAdBannerCallBack {
    void onAdLoadStart();

    void onAdLoadSuccess();

    void onAdLoadFailure(String msg);

    void onADExposed();

    void onAdClick();

    void onAdFailed(String msg);
}
