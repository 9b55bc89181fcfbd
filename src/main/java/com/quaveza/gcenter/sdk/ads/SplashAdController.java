/*
 * Loads a single splash ad through the CpcAdManager request factory and binds it into a
 * SplashAdView that is created on the caller's activity. preLoadSplashAd sets status and starts
 * the request. openSplashAd creates the view and then, by status, displays the ad at once, leaves
 * it for the load callback through isAdShowCalled, or answers the caller's listener with hide. The
 * load and ad-event callbacks close the view on failure. The wrapped view listener clears
 * splashAdView on hide, so a later open can create a new view. Load, exposure, click and error
 * events are reported with the configured slot id.
 */
package com.quaveza.gcenter.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;
import com.quaveza.gcenter.sdk.model.GCStartModel;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCConfigManager;
import com.quaveza.gcenter.sdk.utils.EventReport;
import com.quaveza.gcenter.sdk.utils.point.StartReportUtils;
import com.quaveza.gcenter.sdk.view.SplashAdView;

import java.lang.ref.WeakReference;

/**
 * Singleton that loads one splash ad and shows it in a SplashAdView. Status moves UN_LOAD to
 * LOADING, then to LOADED or FAILED, or goes straight to NO_NEED when the config has no usable
 * slot. A load cannot start from the FAILED branch of openSplashAd; only preLoadSplashAd starts
 * one.
 */
public class SplashAdController {
    private static final String TAG = SplashAdController.class.getSimpleName();
    private static final int STATUS_NO_NEED = 0;
    private static final int STATUS_UN_LOAD = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_LOADED = 3;
    private static final int STATUS_FAILED = 4;

    private static final String pointEvent = "gcenter_splash_ad";

    /**
     * Set when an open arrives before the ad has finished loading, so that onADLoaded displays the
     * ad on arrival. Each branch that answers the open directly clears it.
     */
    private boolean isAdShowCalled = false;
    /**
     * Result of the last successful load. Status stays LOADED afterwards, so each later open binds
     * this same object into its new view.
     */
    private IMultiAdObject splashAdObject = null;

    private int status = STATUS_UN_LOAD;
    private WeakReference<Activity> activityRef;
    private SplashAdView splashAdView;
    private IGCViewStateListener stateListener;

    /**
     * Reads the slot id from the config again on each event rather than using the slotId captured
     * when the request was built.
     */
    private IMultiAdObject.ADEventListener adEventListener = new IMultiAdObject.ADEventListener() {

        @Override
        public void onADExposed() {
            EventReport.reportGCSDKADEvent(pointEvent, "display", GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);
        }

        @Override
        public void onAdClick() {

            EventReport.reportGCSDKADEvent(pointEvent, "click", GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);

            // Only the first click is timed. The splash_ad_click key in the shared extras records
            // that it has happened.
            if (!StartReportUtils.getOutExtra().containsKey("splash_ad_click")) {
                long clickTime = SystemClock.elapsedRealtime();
                // displaySplashAd writes splash_ad_load just before binding. For example, show at
                // 5000 ms and click at 8200 ms records 3200. Without that key, begin is 0 and the
                // raw elapsed time since boot is recorded.
                Long begin = (Long) StartReportUtils.getOutExtra().get("splash_ad_load");
                if (begin == null) {
                    begin = 0L;
                }
                StartReportUtils.getOutExtra().put("splash_ad_click", clickTime);
                StartReportUtils.adRecord("SplashAd", "view_ad_container", "click", (clickTime - begin));
            }
        }

        @Override
        public void onAdFailed(String message) {
            EventReport.reportGCSDKADEvent(pointEvent, "error", GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot);
            //广告展示失败时手动 close 掉
            if (splashAdView != null) {
                splashAdView.close();
            }
        }
    };

    /**
     * Wraps the caller's listener. After forwarding hide it drops the view reference, so the
     * visibility check in openSplashAd, cancel and closeSplashAd then find no view.
     */
    private IGCViewStateListener adViewStateListener = new IGCViewStateListener() {
        @Override
        public void hide(View v, String fromTag) {
            if (stateListener != null) {
                stateListener.hide(v, fromTag);
            }
            splashAdView = null;
        }

        @Override
        public void show(View v, String fromTag) {
            if (stateListener != null) {
                stateListener.show(v, fromTag);
            }
        }
    };

    /**
     * Holder idiom: class initialization creates the single instance on the first getInstance
     * call.
     */
    private static class Inner {
        private static SplashAdController controller = new SplashAdController();
    }

    public static SplashAdController getInstance() {
        return Inner.controller;
    }

    /**
     * Detaches the view but keeps the splashAdView reference, whereas closeSplashAd closes the
     * view and drops it.
     */
    public void cancel() {
        if (splashAdView != null) {
            splashAdView.detachFromActivity();
        }
    }

    /**
     * The slot id needs at least five characters. For example, "1234" fails, and preLoadSplashAd
     * then sets NO_NEED without sending a request.
     */
    private boolean checkScreenEnable() {
        return GCConfigManager.getInstance().getGcStartModel() != null && GCConfigManager.getInstance().getGcStartModel().ad_config != null
                && !TextUtils.isEmpty(GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot)
                && GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot.length() > 4;
    }

    public void closeSplashAd() {
        if (splashAdView != null) {
            splashAdView.close();
            splashAdView = null;
        }
    }

    /**
     * Overwrites any earlier view reference. Each option keeps its Options default unless the
     * config value is positive: game_loading_time 0 keeps the default exposure time, while 3000
     * replaces it.
     */
    private void createSplashView(Activity activity) {
        splashAdView = new SplashAdView(activity);
        SplashAdView.Options options = new SplashAdView.Options();
        if (GCConfigManager.getInstance().getGcStartModel() != null && GCConfigManager.getInstance().getGcStartModel().ad_config != null) {
            GCStartModel.Config config = GCConfigManager.getInstance().getGcStartModel().ad_config;
            options.exposureTimeLong = config.game_loading_time <= 0 ? options.exposureTimeLong : config.game_loading_time;
            options.maxProgressRunTimeLong = config.process_bar_time <= 0 ? options.maxProgressRunTimeLong : config.process_bar_time;
            options.mCountDownCloseTime = config.screen_ad_skip <= 0 ? options.mCountDownCloseTime : config.screen_ad_skip;
        }
        splashAdView.show(activity, options, adViewStateListener);

    }

    /**
     * Storing the timestamp before bindView gives onAdClick its start point. Both failure paths
     * only call stateListener.hide and close no view. The view passed with hide may be null.
     */
    private void displaySplashAd() {
        if (splashAdObject != null) {
            if (splashAdView != null) {
                StartReportUtils.getOutExtra().put("splash_ad_load", SystemClock.elapsedRealtime());
                StartReportUtils.adRecord("SplashAd", "view_ad_container", "show", 0);
                splashAdObject.bindView(splashAdView.getContainer(), adEventListener);
            } else if (stateListener != null)
                stateListener.hide(splashAdView, "广告显示容器为空");
        } else {
            if (stateListener != null) {
                stateListener.hide(splashAdView, "广告加载失败");
            }
        }
    }

    /**
     * If a view is already visible, the new caller alone gets hide, and the current listener and
     * view are left as they are.
     */
    public void openSplashAd(Activity activity, IGCViewStateListener listener) {
        activityRef = new WeakReference<>(activity);
        if (splashAdView != null && splashAdView.getVisibility() == View.VISIBLE) {
            if (listener != null) {
                listener.hide(splashAdView, "当前已有一个开屏广告在播放");
            }
        } else {
            stateListener = listener;
            // NO_NEED comes only from the config check in preLoadSplashAd. No view is created, and
            // the listener gets hide at once.
            if (status == STATUS_NO_NEED) {
                isAdShowCalled = false;
                if (stateListener != null) {
                    stateListener.hide(splashAdView, "平台关闭广告播放入口");
                }
                Logger.info(TAG, "平台关闭广告播放入口");

            } else if (status == STATUS_LOADED) {
                // The ad is already loaded, so the new view binds it straight away and nothing
                // waits.
                createSplashView(activity);
                isAdShowCalled = false;
                displaySplashAd();
            } else if (status == STATUS_LOADING) {
                // A load is in flight: the view shows now, and the flag makes onADLoaded bind the
                // ad when it arrives.
                createSplashView(activity);
                isAdShowCalled = true;
            } else if (status == STATUS_UN_LOAD) {
                createSplashView(activity);
                // preLoadSplashAd sets status before it returns, and the check below reads that
                // value.
                preLoadSplashAd();
                isAdShowCalled = true;
                // Without a usable slot or a request no load follows: the empty view closes as a
                // failed ad's does, once the exposure time is up.
                if (status == STATUS_NO_NEED || status == STATUS_FAILED) {
                    isAdShowCalled = false;
                    splashAdView.close();
                }
            } else {
                // The FAILED status lands here. No view is created, and the listener gets hide.
                isAdShowCalled = false;
                if (stateListener != null) {
                    stateListener.hide(splashAdView, "异常错误");
                }
                Logger.info(TAG, "广告打开失败");
            }
        }
    }

    public void preLoadSplashAd() {

        if (!checkScreenEnable()) {
            status = STATUS_NO_NEED;
        } else {
            // Built from build and config values, for example platform "android", category "c1",
            // app id "100" and source "s" give "gmc.android.c1.100.kp.s".
            String channel = "gmc." + GCBuildConfigManager.getGamePlatform() + "."
                    + GCConfigManager.getInstance().getGcStartModel().ad_config.category
                    + "." + GCBuildConfigManager.getGameAppId() + ".kp."
                    + GCBuildConfigManager.getGameSource();

            final String slotId = GCConfigManager.getInstance().getGcStartModel().ad_config.screen_ad_slot;
            Bundle bundle = new Bundle();
            bundle.putString("channel", channel);
            bundle.putString("user_label", GCConfigManager.getInstance().getUserLabel());

            // The callbacks below change status after this method returns, so later opens see
            // LOADED or FAILED.
            AdRequestParam param = new AdRequestParam.Builder()
                    .adslotID(slotId)
                    .gdtAppID(GCConfigManager.getInstance().getGcStartModel().ad_config.gdt_appid)
                    .adType(3)
                    .extraBundle(bundle)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject adObject) {
                            status = STATUS_LOADED;
                            EventReport.reportGCSDKADEvent(pointEvent, "load_success", slotId);
                            splashAdObject = adObject;
                            // If no open is waiting, the object is kept for the next openSplashAd,
                            // which takes the LOADED branch.
                            if (isAdShowCalled) {
                                displaySplashAd();
                            }
                        }

                        @Override
                        public void onAdFailed(String message) {
                            status = STATUS_FAILED;
                            EventReport.reportGCSDKADEvent(pointEvent, "load_fail", slotId);
                            // A view waiting for this load closes as a failed ad's does.
                            if (isAdShowCalled && splashAdView != null) {
                                isAdShowCalled = false;
                                splashAdView.close();
                            }
                        }
                    })
                    .build();
            IMultiAdRequest request;
            // Status becomes LOADING before invokeADV, so a callback fired during that call sets
            // the final status and is not overwritten. If there is no factory or no request,
            // status is FAILED and neither callback runs.
            if (CpcAdManager.getInstance().getFactory() != null
                    && (request = CpcAdManager.getInstance().getFactory().createNativeMultiAdRequest()) != null) {
                status = STATUS_LOADING;
                request.invokeADV(param);
                EventReport.reportGCSDKADEvent(pointEvent, "load_start", slotId);
            } else {
                status = STATUS_FAILED;
            }
        }
    }


}
