/*
 * Singleton that requests and shows banner, dialog-banner and reward-video ads through an
 * ICliFactory. It reports each stage to EventReport and to the caller's callback. init keeps the
 * context weakly and creates the factory, and getFactory rebuilds the factory from that context
 * when it is absent. Each show method first checks that the start model from GCConfigManager
 * carries the needed slot id, then builds a channel string from build config and the ad category,
 * and sends a request made by createNativeMultiAdRequest. Listener objects carry load results and
 * display, click and close events back. Without init, getFactory returns null and every request
 * ends in a loader-initialization failure.
 */
package com.quaveza.gcenter.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.core.AdRequestParam;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.core.IMultiAdObject;
import com.iclicash.advlib.core.IMultiAdRequest;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.interfaces.IAdBannerCallBack;
import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCConfigManager;
import com.quaveza.gcenter.sdk.utils.EventReport;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;

import java.lang.ref.WeakReference;

public class CpcAdManager {

    /**
     * Once non-null, the factory is reused for every request and is never cleared.
     */
    private ICliFactory factory;

    /**
     * Held weakly so the singleton does not keep the context alive. It is read only when
     * getFactory must create a factory.
     */
    private WeakReference<Context> contextWeakReference;

    private static String TAG = CpcAdManager.class.getSimpleName();

    /**
     * Bundle key for the channel string sent with each request.
     */
    private static String KEY_CHANNEL = "channel";

    // 检查用户配置的banner广告是否获得了广告位
    private boolean checkBannerAdEnable() {
        // Each check returns false, rather than throwing, when the start model or its ad_config is
        // null. A banner also needs a non-empty banner_ad_slot.
        return GCConfigManager.getInstance().getGcStartModel() != null &&
                GCConfigManager.getInstance().getGcStartModel().ad_config != null &&
                !TextUtils.isEmpty(GCConfigManager.getInstance().getGcStartModel().ad_config.banner_ad_slot);
    }

    // 检查用户配置的Dialog Banner广告是否获得了广告位
    private boolean checkBannerDlgEnable() {
        // The dialog-banner slot is read from the ad_config extra "paster_slotId", not from a
        // dedicated field.
        return GCConfigManager.getInstance().getGcStartModel() != null &&
                GCConfigManager.getInstance().getGcStartModel().ad_config != null &&
                !TextUtils.isEmpty(GCConfigManager.getInstance().getGcStartModel().ad_config.getExtra("paster_slotId"));
    }

    // 检查用户配置的视频广告是否获得了广告位
    private boolean checkRewardAdEnable() {
        // A reward video needs a non-empty video_ad_slot.
        return GCConfigManager.getInstance().getGcStartModel() != null &&
                GCConfigManager.getInstance().getGcStartModel().ad_config != null &&
                !TextUtils.isEmpty(GCConfigManager.getInstance().getGcStartModel().ad_config.video_ad_slot);
    }

    public static CpcAdManager getInstance() {
        return CpcAdManager.Inner.instance;
    }

    /**
     * Holder class: the instance is created when getInstance first touches Inner, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class Inner {
        private static CpcAdManager instance = new CpcAdManager();
    }

    // 获取广告代理
    public ICliFactory getFactory() {
        if (factory != null) {
            return factory;
        }
        // Retries creation only while the weakly held context is still alive; otherwise null is
        // returned.
        if (contextWeakReference != null && contextWeakReference.get() != null) {
            Context ctx = contextWeakReference.get();
            // A null or empty version name is replaced by "1".
            factory = ICliFactory.obtainInstance(ctx,
                    TextUtils.isEmpty(GCenterAppTools.getVersionName(ctx)) ? "1" : GCenterAppTools.getVersionName(ctx));
        }
        return factory;
    }

    // 初始化广告代理
    public void init(Context appContext) {
        // Keeps the context so that getFactory can retry if obtainInstance returns null here.
        contextWeakReference = new WeakReference<>(appContext);
        // Here only a null version name falls back to "1".
        factory = ICliFactory.obtainInstance(appContext,
                GCenterAppTools.getVersionName(appContext) == null ? "1" : GCenterAppTools.getVersionName(appContext));
    }

    /**
     * Shared loader for both banner kinds. pointEvent names the EventReport event, and adType is
     * passed through unchanged (the callers here pass 3). An empty slotId fails at once, before
     * any request is built.
     */
    public void loadAndShowBannerAd(final ViewGroup adContainer, int adType, final String slotId, String channel, final IAdBannerCallBack bannerCallBack, final String pointEvent) {
        if (TextUtils.isEmpty(slotId)) {
            if (bannerCallBack != null) {
                bannerCallBack.onAdLoadFailure("加载失败：广告位ID为空");
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CHANNEL, channel);
        bundle.putString("user_label", GCConfigManager.getInstance().getUserLabel());
        // Reads gdt_appid from the start model, so the start model and its ad_config must be
        // present. The show methods check this before calling.
        AdRequestParam param = new AdRequestParam.Builder()
                .adslotID(slotId)
                .gdtAppID(GCConfigManager.getInstance().getGcStartModel().ad_config.gdt_appid)
                .adType(adType)
                .extraBundle(bundle)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(final IMultiAdObject adObject) {
                        EventReport.reportGCSDKADEvent(pointEvent, "load_success", slotId);
                        if (bannerCallBack != null) {
                            bannerCallBack.onAdLoadSuccess();
                        }
                        // A null container still reports load success but shows nothing. A hidden
                        // container is made visible before the ad is bound to it.
                        if (adContainer != null) {
                            if (adContainer.getVisibility() != View.VISIBLE) {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            adObject.bindView(adContainer, new IMultiAdObject.ADEventListener() {
                                @Override
                                public void onADExposed() {
                                    EventReport.reportGCSDKADEvent(pointEvent, "display", slotId);
                                    if (bannerCallBack != null) {
                                        bannerCallBack.onADExposed();
                                    }
                                }

                                @Override
                                public void onAdClick() {
                                    EventReport.reportGCSDKADEvent(pointEvent, "click", slotId);
                                    if (bannerCallBack != null) {
                                        bannerCallBack.onAdClick();
                                    }
                                }

                                @Override
                                public void onAdFailed(String message) {
                                    EventReport.reportGCSDKADEvent(pointEvent, "error", slotId);
                                    if (bannerCallBack != null) {
                                        bannerCallBack.onAdFailed("播放失败：" + message);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdFailed(String message) {
                        EventReport.reportGCSDKADEvent(pointEvent, "load_fail", slotId);
                        if (bannerCallBack != null) {
                            bannerCallBack.onAdLoadFailure("加载失败：" + message);
                        }
                    }
                })
                .build();
        // onAdLoadStart fires before invokeADV, and "load_start" is reported after it. The return
        // skips the failure callback below.
        if (getFactory() != null) {
            IMultiAdRequest adRequest = getFactory().createNativeMultiAdRequest();
            if (adRequest != null) {
                if (bannerCallBack != null) {
                    bannerCallBack.onAdLoadStart();
                }
                adRequest.invokeADV(param);
                EventReport.reportGCSDKADEvent(pointEvent, "load_start", slotId);
                return;
            }
        }
        // Reached when there is no factory or the factory returns no request.
        if (bannerCallBack != null) {
            bannerCallBack.onAdLoadFailure("播放失败：加载器初始化失败");
        }
    }

    // 加载并播放Banner广告
    public void showBannerAd(ViewGroup adContainer, String position, IAdBannerCallBack bannerCallBack) {
        if (!checkBannerAdEnable()) {
            if (bannerCallBack != null) {
                bannerCallBack.onAdLoadFailure("加载失败：广告位ID为空");
                Log.i(TAG, "服务未下发Banner广告的栏位ID");
            }
        } else {
            // Channel format is "gmc.<platform>.<category>.<appId>.kp.<source>.<position>". For
            // example, platform a, category 2, appId 100, source s and position home give
            // "gmc.a.2.100.kp.s.home".
            String channel = "gmc." + GCBuildConfigManager.getGamePlatform() + "." +
                    GCConfigManager.getInstance().getGcStartModel().ad_config.category + "." +
                    GCBuildConfigManager.getGameAppId() + ".kp." +
                    GCBuildConfigManager.getGameSource() + "." + position;
            // Banner requests use ad type 3 and report under "gcenter_banner_ad".
            loadAndShowBannerAd(adContainer, 3, GCConfigManager.getInstance().getGcStartModel().ad_config.banner_ad_slot, channel, bannerCallBack, "gcenter_banner_ad");
        }
    }

    // 加载并播放Banner广告
    public void showDialogBannerAd(ViewGroup adContainer, String position, IAdBannerCallBack bannerCallBack) {
        if (!checkBannerDlgEnable()) {
            if (bannerCallBack != null) {
                bannerCallBack.onAdLoadFailure("加载失败：广告位ID为空");
                Log.i(TAG, "服务未下发Banner广告的栏位ID");
            }
        } else {
            // Same format as the banner channel, but with "dl" in place of "kp".
            String channel = "gmc." + GCBuildConfigManager.getGamePlatform() + "." +
                    GCConfigManager.getInstance().getGcStartModel().ad_config.category + "." +
                    GCBuildConfigManager.getGameAppId() + ".dl." +
                    GCBuildConfigManager.getGameSource() + "." + position;
            // Reuses the banner loader with the extra slot and reports under
            // "gcenter_dialog_banner_ad".
            loadAndShowBannerAd(adContainer, 3, GCConfigManager.getInstance().getGcStartModel().ad_config.getExtra("paster_slotId"),
                    channel, bannerCallBack, "gcenter_dialog_banner_ad");
        }

    }

    // 加载并播放视频广告
    public void showRewardVideoAd(final Activity activity, RewardVideoOption rewardVideoOption, final IAdRewardVideoCallBack adVideoCallBack) {
        if (!checkRewardAdEnable()) {
            // 视频广告Id下发为空
            Logger.info(TAG, "服务未下发视频广告ID");
            if (adVideoCallBack != null) {
                adVideoCallBack.onAdLoadFailure("加载失败：广告位ID为空");
            }
            return;
        }
        // The slot id is captured once for every event report. The request below reads
        // video_ad_slot from the config again.
        final String adVideoAdSlotId = GCConfigManager.getInstance().getGcStartModel().ad_config.video_ad_slot;
        final String channel = "gmc." + GCBuildConfigManager.getGamePlatform() + "." +
                GCConfigManager.getInstance().getGcStartModel().ad_config.category + "." +
                GCBuildConfigManager.getGameAppId() + ".sp." +
                GCBuildConfigManager.getGameSource() + ".sp_";
        // 设置加载时的默认参数
        final Bundle bundle = new Bundle();
        // The option index is appended after "sp_". For example, index 2 ends the channel in
        // ".sp.s.sp_2", and with no option it ends in "sp_".
        bundle.putString(KEY_CHANNEL, channel + (rewardVideoOption != null ? rewardVideoOption.index : ""));
        bundle.putString("user_label", GCConfigManager.getInstance().getUserLabel());
        // Reward videos use ad type 4 with a 100 by 200 banner size.
        AdRequestParam adRequestParam = new AdRequestParam.Builder()
                .adslotID(GCConfigManager.getInstance().getGcStartModel().ad_config.video_ad_slot)
                .gdtAppID(GCConfigManager.getInstance().getGcStartModel().ad_config.gdt_appid)
                .adType(4)
                .bannerSize(100, 200)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(final IMultiAdObject adObject) {
                        if (adVideoCallBack != null) {
                            adVideoCallBack.onAdLoadSuccess();
                        }
                        // showRewardVideo is posted to the activity's UI thread. With a null ad
                        // object or activity, load success is still reported but nothing plays.
                        if (adObject != null) {
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adObject.showRewardVideo(activity);
                                    }
                                });
                            }
                        }
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "load_success", adVideoAdSlotId);
                    }

                    @Override
                    public void onAdFailed(String message) {
                        if (adVideoCallBack != null) {
                            adVideoCallBack.onAdLoadFailure("加载失败：" + message);
                        }
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "load_fail", adVideoAdSlotId);
                    }
                })
                .adRewardVideoListener(new AdRequestParam.ADRewardVideoListener() {
                    @Override
                    public void onAdClick(Bundle args) {
                        // Click, reward and skip are only reported to EventReport and are not
                        // forwarded to the caller's callback.
                        System.out.print("onAdClick");
                        // 视频点击
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "click", adVideoAdSlotId);
                    }

                    @Override
                    public void onAdClose(Bundle args) {
                        // 视频关闭
                        if (adVideoCallBack != null) {
                            // Close and completion are forwarded to the caller in addition to
                            // being reported.
                            adVideoCallBack.onAdClose();
                        }
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "close", adVideoAdSlotId);
                    }

                    @Override
                    public void onAdShow(Bundle args) {
                        // 展示广告
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "display", adVideoAdSlotId);
                        if (adVideoCallBack != null) {
                            adVideoCallBack.onAdShow();
                        }
                    }

                    @Override
                    public void onReward(Bundle args) {
                        System.out.print("onReward");
                        // 视频领取奖励
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "reward", adVideoAdSlotId);
                    }

                    @Override
                    public void onSkippedVideo(Bundle args) {
                        System.out.print("onSkippedVideo");
                        // 视频跳过
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "skip", adVideoAdSlotId);
                    }

                    @Override
                    public void onVideoComplete(Bundle args) {
                        // 视频播放完成
                        if (adVideoCallBack != null) {
                            adVideoCallBack.onAdComplete();
                        }
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "complete", adVideoAdSlotId);
                    }

                    @Override
                    public void onVideoError(Bundle args) {
                        // 视频播放失败
                        if (adVideoCallBack != null) {
                            // The error text includes the Bundle's string form, so args must be
                            // non-null here.
                            adVideoCallBack.onAdError("播放失败：" + args.toString());
                        }
                        EventReport.reportGCSDKADEvent("gcenter_video_ad", "error", adVideoAdSlotId);
                    }
                })
                .extraBundle(bundle)
                .build();
        // Same order as the banner path: onAdLoadStart, then invokeADV, then "load_start", then
        // return.
        if (getFactory() != null) {
            IMultiAdRequest adRequest = getFactory().createNativeMultiAdRequest();
            Log.e("CpcAdManager", adRequest == null ? "K" : "H");
            if (adRequest != null) {
                if (adVideoCallBack != null) {
                    adVideoCallBack.onAdLoadStart();
                }
                adRequest.invokeADV(adRequestParam);
                EventReport.reportGCSDKADEvent("gcenter_video_ad", "load_start", adVideoAdSlotId);
                return;
            }
        }
        // Reached when there is no factory or no request could be created.
        if (adVideoCallBack != null) {
            adVideoCallBack.onAdLoadFailure("加载失败：记载器初始化失败");
        }
    }
}
