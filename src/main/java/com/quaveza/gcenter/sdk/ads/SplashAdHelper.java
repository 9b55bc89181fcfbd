/*
 * Loads one splash ad and binds it into a ViewGroup supplied by the caller, and reports the
 * outcome through an IAdSplashCallBack instead of owning a view. openSplashAd stores the callback
 * and a weak container reference and starts a load on the first call. By status it then displays
 * the ad, waits through isAdShowCalled, or reports failure. success is reported on exposure.
 * failure is reported on a load error, a view error, or a missing container or ad object. Any
 * non-empty slot id passes its config check, and it requests ad type 6.
 */
package com.quaveza.gcenter.sdk.ads;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.interfaces.IAdSplashCallBack;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCConfigManager;
import com.quaveza.gcenter.sdk.utils.EventReport;

import java.lang.ref.WeakReference;

public class SplashAdHelper {
    private static final String TAG = SplashAdHelper.class.getSimpleName();
    private static final int STATUS_NO_NEED = 0;
    private static final int STATUS_UN_LOAD = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_LOADED = 3;
    private static final int STATUS_FAILED = 4;

    private static final String pointEvent = "gcenter_splash_ad";

    /**
     * Set when an open arrives during LOADING, so that onADLoaded binds the ad into the stored
     * container.
     */
    private boolean isAdShowCalled = false;
    private IMultiAdObject splashAdObject = null;

    private int status = STATUS_UN_LOAD;
    /**
     * Held weakly, so the singleton does not keep the caller's view tree alive. If the container
     * has been collected, displaySplashAd treats that as failure.
     */
    private WeakReference<ViewGroup> adContainerRef;
    /**
     * Replaced on each openSplashAd call, so load callbacks report to the most recent caller.
     */
    private IAdSplashCallBack callBack;

    private IMultiAdObject.ADEventListener adEventListener = new IMultiAdObject.ADEventListener() {

        @Override
        public void onADExposed() {
            // success is tied to exposure, not to load, so a loaded ad that never shows gives no
            // success.
            EventReport.reportGCSDKADEvent(pointEvent, "display", GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);
            if (callBack != null) {
                callBack.success();
            }
        }

        @Override
        public void onAdClick() {
            EventReport.reportGCSDKADEvent(pointEvent, "click", GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);
        }

        @Override
        public void onAdFailed(String message) {
            EventReport.reportGCSDKADEvent(pointEvent, "error", GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);
            if (callBack != null) {
                callBack.failure("开屏广告播放失败");
            }
        }
    };

    private static class Inner {
        private static SplashAdHelper instance = new SplashAdHelper();
    }

    public static SplashAdHelper getInstance() {
        return Inner.instance;
    }

    public void cancel() {

    }

    /**
     * Any non-empty slot passes, with no minimum length.
     */
    private boolean checkScreenEnable() {
        return GCConfigManager.getInstance().getGcStartModel() != null && GCConfigManager.getInstance().getGcStartModel().ad_config != null
                && !TextUtils.isEmpty(GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);
    }


    /**
     * A missing ad object and a missing or collected container both give the caller the same
     * failure text.
     */
    private void displaySplashAd() {
        if (splashAdObject != null) {
            if (adContainerRef != null && adContainerRef.get() != null) {
                splashAdObject.bindView(adContainerRef.get(), adEventListener);
            } else {
                if (callBack != null) {
                    callBack.failure("开屏广告播放失败");
                }
            }
        } else if (callBack != null) {
            callBack.failure("开屏广告播放失败");
        }
    }

    /**
     * The callback is stored even when the container is null. The method then returns without
     * calling it and leaves status unchanged.
     */
    public void openSplashAd(ViewGroup adContainer, IAdSplashCallBack splashCallBack) {
        callBack = splashCallBack;
        if (adContainer == null) {
            return;
        }
        adContainerRef = new WeakReference<>(adContainer);

        // A first open loads here, so a config without a slot (NO_NEED) is answered below at once.
        if (status == STATUS_UN_LOAD) {
            preLoadSplashAd();
        }
        if (status == STATUS_NO_NEED) {
            isAdShowCalled = false;
            if (callBack != null) {
                callBack.failure("开屏广告播放失败");
            }
            // The container reference is cleared, since no ad will be bound to it.
            adContainerRef.clear();
            Logger.info(TAG, "服务器返回不需要闪屏");

        } else if (status == STATUS_LOADED) {
            // Status stays LOADED, so each open binds the same loaded object again.
            isAdShowCalled = false;
            displaySplashAd();
        } else if (status == STATUS_LOADING) {
            isAdShowCalled = true;
        } else {
            isAdShowCalled = false;
            if (callBack != null) {
                callBack.failure("开屏广告播放失败");
            }
            Logger.info(TAG, "广告打开失败");
        }
    }

    public void preLoadSplashAd() {

        if (!checkScreenEnable()) {
            status = STATUS_NO_NEED;
        } else {
            // Same format as the controller's channel, e.g. "gmc.android.c1.100.kp.s".
            String channel = "gmc." + GCBuildConfigManager.getGamePlatform() + "."
                    + GCConfigManager.getInstance().getGcStartModel().ad_config.category
                    + "." + GCBuildConfigManager.getGameAppId() + ".kp."
                    + GCBuildConfigManager.getGameSource();

            final String slotId = GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot;
            Bundle bundle = new Bundle();
            bundle.putString("channel", channel);
            bundle.putString("user_label", GCConfigManager.getInstance().getUserLabel());

            AdRequestParam param = new AdRequestParam.Builder()
                    .adslotID(slotId)
                    .gdtAppID(GCConfigManager.getInstance().getGcStartModel().ad_config.gdt_appid)
                    .adType(6)
                    .extraBundle(bundle)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject adObject) {
                            status = STATUS_LOADED;
                            EventReport.reportGCSDKADEvent(pointEvent, "load_success", slotId);
                            splashAdObject = adObject;
                            // If no open is waiting, the object waits for the next openSplashAd,
                            // which binds it right away.
                            if (isAdShowCalled) {
                                displaySplashAd();
                            }
                        }

                        @Override
                        public void onAdFailed(String message) {
                            status = STATUS_FAILED;
                            EventReport.reportGCSDKADEvent(pointEvent, "load_fail", slotId);
                            // Only an open that is waiting hears of the failure. A failure during
                            // a preload alone shows up at the next open through the FAILED branch.
                            if (isAdShowCalled && callBack != null) {
                                callBack.failure("开屏广告播放失败");
                            }
                        }
                    })
                    .build();
            IMultiAdRequest request;
            if (CpcAdManager.getInstance().getFactory() != null
                    && (request = CpcAdManager.getInstance().getFactory().createNativeMultiAdRequest()) != null) {
                // LOADING is set before invokeADV, so a callback fired during that call keeps its
                // status. If there is no factory or no request, status is FAILED and no callback
                // runs.
                status = STATUS_LOADING;
                request.invokeADV(param);
                EventReport.reportGCSDKADEvent(pointEvent, "load_start", slotId);
            } else {
                status = STATUS_FAILED;
            }
        }
    }


}
