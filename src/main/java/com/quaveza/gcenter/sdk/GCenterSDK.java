/*
 * Gives a game one process-wide entry point for account, exit, ad, page-opening and reporting
 * calls, and forwards them to an IAccountInterface or to ad and web helpers. That interface is
 * chosen once in the constructor: the ServiceLocator service, else BateAccountHelper. init stores
 * the game activity weakly. Without init, login, exitGame's dialog and showTeenagerProtect skip
 * their work, and the page openers pass a null activity on. Account calls are posted to the main
 * looper, and lifecycle callbacks are relayed to the helper's own listener when it has one.
 */
package com.quaveza.gcenter.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norvarel.framework.core.callback.ActionCallback;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.dialog.BaseDialog;
import com.quaveza.gcenter.sdk.ads.CpcAdManager;
import com.quaveza.gcenter.sdk.ads.SplashAdController;
import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.bate.BateAccountHelper;
import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;
import com.quaveza.gcenter.sdk.impl.AdBannerCallBackAdapter;
import com.quaveza.gcenter.sdk.interfaces.IAccountInterface;
import com.quaveza.gcenter.sdk.interfaces.IActivityListener;
import com.quaveza.gcenter.sdk.interfaces.IAdRewardVideoCallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterSDKCallBack;
import com.quaveza.gcenter.sdk.single.GCActivityManager;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate;
import com.quaveza.gcenter.sdk.utils.EventReport;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.utils.TeenagerManager;
import com.quaveza.gcenter.sdk.utils.WebActivityUtils;
import com.quaveza.gcenter.sdk.utils.point.StartReportUtils;
import com.quaveza.gcenter.sdk.view.BannerAdView;
import com.quaveza.gcenter.sdk.view.GCenterAlterDialog;

import java.lang.ref.WeakReference;

/**
 * <p>
 * 游戏中心 SDK
 */

public class GCenterSDK implements IActivityListener {
    /**
     * Held weakly so the singleton does not keep the game activity from being garbage collected;
     * getActivity returns null both before init and after the activity is collected.
     */
    private WeakReference<Activity> activityRef;
    private IGCenterSDKCallBack igCenterSDKCallBack;
    /**
     * Chosen once in the constructor; every account and lifecycle call below dereferences it
     * without a null check.
     */
    private IAccountInterface channelAccountHelper = null;
    private SplashAdController splashAdController;
    /**
     * Bound to the main looper, so posting from any calling thread lands the runnable on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches Inner, and class
     * initialization guarantees that happens once even under concurrent first calls.
     */
    private static class Inner {
        private static GCenterSDK instance = new GCenterSDK();
    }

    private GCenterSDK() {
        if (channelAccountHelper == null) {
            // A failing lookup is only printed, leaving the field null so the fallback below
            // applies.
            try {
                channelAccountHelper = ServiceLocator.getService
                        (IAccountInterface.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers both a lookup that threw and one that returned null.
        if (channelAccountHelper == null) {
            channelAccountHelper = BateAccountHelper.getInstance();
        }
    }

    private Activity getActivity() {
        return activityRef != null ? activityRef
                .get() : null;
    }

    /**
     * May return null; each lifecycle method checks for that before relaying.
     */
    private IActivityListener getActivityListener() {
        return channelAccountHelper.getActivityListener();
    }

    public static GCenterSDK getInstance() {
        return Inner.instance;
    }

    /**
     * 在UI线程执行
     */
    private void runOnUIThread(Runnable runnable) {
        // Posts rather than running inline, so even when called on the main thread the runnable
        // runs only after the current message finishes and the public method has returned.
        if (mainHandler != null)
            mainHandler.post(runnable);
        else if (getActivity() != null)
            getActivity().runOnUiThread(runnable);
    }

    /**
     * 初始化方法
     */
    public void init(final Activity activity) {
        Logger.info("GCenterSdkLog", "init");
        StartReportUtils.addRecord("GameActivity", "app_view_page", "start");
        // Replaces any earlier activity, so a second init retargets dialogs and pages to the new
        // activity.
        activityRef = new WeakReference<>(activity);
        EventReport.reportGCSDKCommonEvent("gcenter_init", "start");
        GCenterCallBackDelegate.getInstance().init(activity);
        // Later posted calls such as login go through the same handler queue behind this one, so
        // they reach the helper after its init; setSDKCallBack is not posted and reaches the
        // helper before it.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                channelAccountHelper.init(activity);
            }
        });

    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public int getChannelId() {
        // Fixed value, independent of which account helper the constructor picked; getChannelName
        // below is fixed the same way.
        return 1;
    }

    /**
     * 获取渠道名
     *
     * @return 渠道名称
     */
    public String getChannelName() {
        return "qtt";
    }

    /**
     * 获取sdk 版本号
     *
     * @return 版本号
     */
    public int getSdkVersionCode() {
        return GCBuildConfigManager.getSdkVersionCode();
    }

    public String getSdkVersionName() {
        return GCBuildConfigManager.getSdkVersionName();
    }


    /**
     * 设置回调函数
     */
    public void setSDKCallBack(IGCenterSDKCallBack callBack) {
        Logger.info("GCenterSdkLog", "setSDKCallBack");
        EventReport.reportGCSDKCommonEvent("gcenter_set_callback", "start");
        // The game's callback is kept here and in the delegate, but the helper is handed the
        // delegate, so channel results reach the game only through GCenterCallBackDelegate.
        this.igCenterSDKCallBack = callBack;
        GCenterCallBackDelegate.getInstance().setCenterSDKCallBack(callBack);
        channelAccountHelper.setCallBack(GCenterCallBackDelegate.getInstance());
        EventReport.reportGCSDKCommonEvent("gcenter_set_callback", "success");
    }

    /***
     * 启动登录
     */
    public void login() {
        Logger.info("GCenterSdkLog", "login");
        EventReport.reportGCSDKCommonEvent("gcenter_login", "start");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // With no activity (init not called, or the activity collected) login does nothing
                // and this method fires no callback.
                if (getActivity() != null) {
                    TeenagerManager.showPrivacyDialog(getActivity(), new ActionCallback<Boolean>() {
                        @Override
                        public void action(Boolean aBoolean) {
                            // Result of the privacy dialog: true starts the channel login, false
                            // finishes every activity GCActivityManager tracks via closeApp.
                            if (aBoolean) {
                                channelAccountHelper.login();
                            } else {
                                closeApp();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        Logger.info("GCenterSdkLog", "logout");
        EventReport.reportGCSDKCommonEvent("gcenter_logout", "start");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                channelAccountHelper.logout();
            }
        });
    }

    /**
     * 打开个人中心
     */
    public void openPersonalPage() {
        Logger.info("GCenterSdkLog", "openPersonalPage");
        EventReport.reportGCSDKCommonEvent("gcenter_open_channel_account", "start");
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        Logger.info("GCenterSdkLog", "exitGame");
        EventReport.reportGCSDKCommonEvent("gcenter_exit", "start");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A helper that intercepts exit owns the whole exit flow; otherwise the SDK shows
                // its own two-button dialog and reports the choice itself.
                if (channelAccountHelper.isExitIntercepted()) {
                    channelAccountHelper.exitGame();
                } else {
                    if (getActivity() != null) {
                        GCenterAlterDialog.Options options = new GCenterAlterDialog.Options();
                        options.message = GCViewTools.getString(R.string.gc_str_continue_play_desc);
                        options.cancelText = GCViewTools.getString(R.string.gc_str_leave_game);
                        options.confirmText = GCViewTools.getString(R.string.gc_str_continue_play);
                        options.cancelable = true;
                        options.canceledOnTouchOutside = true;
                        // The cancel button, labelled with gc_str_leave_game, reports code 61441
                        // to the exit callback.
                        options.cancelClickListener = new GCenterAlterDialog.OnClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog, View which) {
                                // Dismissed before the callback so the dialog is already gone when
                                // the game reacts to the result.
                                GCViewTools.cancelDialogSafe(dialog);
                                GCenterCallBackDelegate.getInstance().GCenterSDKExitCallBack
                                        (61441, "\u9000\u51fa\u6210\u529f");
                            }
                        };
                        // The confirm button, labelled with gc_str_continue_play, reports code
                        // 61442.
                        options.confirmClickListener = new GCenterAlterDialog.OnClickListener() {
                            @Override
                            public void onClick(BaseDialog dialog, View which) {
                                GCViewTools.cancelDialogSafe(dialog);
                                GCenterCallBackDelegate.getInstance().GCenterSDKExitCallBack
                                        (61442, "\u9000\u51fa\u53d6\u6d88");
                            }
                        };
                        GCenterAlterDialog dialog = new GCenterAlterDialog(getActivity(), options);
                        dialog.showReal(getActivity());
                    } else {
                        // No activity means no dialog can be shown, so the exit callback gets
                        // 61442 at once, the same code as the confirm button but with its own
                        // message.
                        GCenterCallBackDelegate.getInstance().GCenterSDKExitCallBack
                                (61442, "\u9000\u51fa\u4e0a\u4e0b\u6587\u4e3a\u7a7a");
                    }
                }
            }
        });
    }

    /**
     * 开放退出游戏关闭App的入口
     */
    public void closeApp() {
        Logger.info("GCenterSdkLog", "closeApp");
        EventReport.reportGCSDKCommonEvent("gcenter_close_app", "start");
        // Also reached from login when the privacy dialog returns false.
        GCActivityManager.getInstance().finishAllActivity();
    }

    /**
     * 是否拦截该游戏的退出界面
     */
    public boolean isExitIntercepted() {
        Logger.info("GCenterSdkLog", "isExitIntercepted");
        // Same answer exitGame consults to decide between the helper's exit and the SDK dialog.
        return channelAccountHelper.isExitIntercepted();
    }

    /**
     * 打开提现页
     */
    public void openWithDrawPage() {
        Logger.info("GCenterSdkLog", "openWithDrawPage");
        EventReport.reportGCSDKCommonEvent("gcenter_open_coin_account", "start");
        // Uses the activity stored by init rather than a caller-supplied one, so before init or
        // after collection the util receives null.
        WebActivityUtils.openCoinAccountCenter(getActivity());
    }

    /**
     * 打开游戏反馈页
     */
    public void openFeedBackPage() {
        Logger.info("GCenterSdkLog", "openFeedBackPage");
        EventReport.reportGCSDKCommonEvent("gcenter_open_feed_back_page", "start");
        WebActivityUtils.openFeedBackCenter(getActivity());
    }

    /**
     * 打开开屏广告
     */
    public void showSplashAd(final Activity activity, final IGCViewStateListener callBack) {
        Logger.info("GCenterSdkLog", "showSplashAd");
        EventReport.reportGCSDKCommonEvent("gcenter_splash_ad", "start");
        // Wraps the caller's listener so exposure and close events are reported before forwarding;
        // with a null callBack the events are still reported and nothing is forwarded.
        SplashAdController.getInstance().openSplashAd(activity, new IGCViewStateListener() {
            @Override
            public void show(View adView, String fromTag) {
                EventReport.reportGCSDKCommonEvent("gcenter_splash_ad", "exposure");
                if (callBack != null) {
                    callBack.show(adView, fromTag);
                }
            }

            @Override
            public void hide(View adView, String fromTag) {
                EventReport.reportGCSDKCommonEvent("gcenter_splash_ad", "close");
                if (callBack != null) {
                    callBack.hide(adView, fromTag);
                }
            }
        });
    }

    /**
     * 隐藏开屏广告
     */
    public void hideSplashAd() {
        Logger.info("GCenterSdkLog", "hideSplashAd");
        EventReport.reportGCSDKCommonEvent("gcenter_splash_ad", "call_close");
        SplashAdController.getInstance().closeSplashAd();
    }

    /**
     * 显示Banner 广告
     */
    public void showBannerAd(Activity activity, BannerAdView.Options options, AdBannerCallBackAdapter adBannerCallBack) {
        Logger.info("GCenterSdkLog", "showBannerAd");
        EventReport.reportGCSDKCommonEvent("gcenter_banner_ad", "start");
        // Builds and attaches a new BannerAdView on every call and keeps no reference to it, so
        // nothing in this class removes an earlier banner.
        BannerAdView bannerAdView = new BannerAdView(activity, options, adBannerCallBack);
        bannerAdView.attachToActivity(activity);
    }

    /**
     * 显示激励视频广告
     */
    public void showRewardVideoAd(Activity activity, RewardVideoOption option, IAdRewardVideoCallBack callBack) {
        Logger.info("GCenterSdkLog", "showRewardVideoAd");
        EventReport.reportGCSDKCommonEvent("gcenter_video_ad", "start");
        // Uses the caller's activity, not the one from init, so it works without init having
        // stored one.
        CpcAdManager.getInstance().showRewardVideoAd(activity, option, callBack);
    }

    /**
     * 上报角色信息
     *
     * @param roleInfo 角色信息
     */
    public void reportRoleInfo(final GCenterRoleInfo roleInfo) {
        Logger.info("GCenterSdkLog", "reportRoleInfo" + roleInfo);
        // roleInfo must be non-null: toMap is called directly here, while the log line above
        // tolerates null through string concatenation.
        EventReport.reportGameInfoEvent(roleInfo.toMap());
        // The game-info event is reported synchronously; only the helper call waits for the main
        // thread.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                channelAccountHelper.reportRoleInfo(roleInfo);
            }
        });
    }

    /**
     * 获取DTU的方法
     */
    public String getDtu() {
        // Reads from the application object, so it does not depend on the activity stored by init.
        return AppUtil.getDtu(App.getApplication());
    }

    /**
     * 显示防沉迷弹窗
     */
    public void showTeenagerProtect() {
        Logger.info("GCenterSdkLog", "showTeenagerProtect");
        // A silent no-op when no activity is available.
        if (getActivity() != null) {
            TeenagerManager.showTeenagerDialog(getActivity());
        }
    }

    /**
     * Each lifecycle method logs under the GCenterSdkLog-life tag and then relays the call
     * unchanged to the helper's listener only when one exists.
     */
    @Override
    public void onStart() {
        Logger.info("GCenterSdkLog-life", "onStart");
        if (getActivityListener() != null)
            getActivityListener().onStart();
    }

    @Override
    public void onResume() {
        Logger.info("GCenterSdkLog-life", "onResume");
        if (getActivityListener() != null)
            getActivityListener().onResume();
    }

    @Override
    public void onRestart() {
        Logger.info("GCenterSdkLog-life", "onRestart");
        if (getActivityListener() != null)
            getActivityListener().onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.info("GCenterSdkLog-life", "onConfigurationChanged");
        if (getActivityListener() != null)
            getActivityListener().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        Logger.info("GCenterSdkLog-life", "onBackPressed");
        if (getActivityListener() != null)
            getActivityListener().onBackPressed();
    }

    @Override
    public void onStop() {
        Logger.info("GCenterSdkLog-life", "onStop");
        if (getActivityListener() != null)
            getActivityListener().onStop();
    }

    @Override
    public void onPause() {
        Logger.info("GCenterSdkLog-life", "onPause");
        if (getActivityListener() != null)
            getActivityListener().onPause();
    }

    @Override
    public void onDestroy() {
        Logger.info("GCenterSdkLog-life", "onDestroy");
        if (getActivityListener() != null)
            getActivityListener().onDestroy();
    }

    /**
     * Request code, result code and data are passed through untouched, so the helper matches its
     * own requests.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("GCenterSdkLog-life", "onActivityResult");
        if (getActivityListener() != null)
            getActivityListener().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.info("GCenterSdkLog-life", "onNewIntent");
        if (getActivityListener() != null)
            getActivityListener().onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("GCenterSdkLog-life", "onSaveInstanceState");
        if (getActivityListener() != null)
            getActivityListener().onSaveInstanceState(outState);
    }

    /**
     * Permission arrays are handed on as received, without copying or checking their lengths.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.info("GCenterSdkLog-life", "onRequestPermissionsResult");
        if (getActivityListener() != null)
            getActivityListener().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
