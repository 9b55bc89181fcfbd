/*
 * Hosts the Unity player as the activity's whole content and wires in the GCenter SDK for splash,
 * banner, reward video and exit dialog ads. onCreate builds the UnityPlayer, runs the splash show
 * and hide calls, and registers an SDK callback whose exit handler closes the app. It then
 * initialises the SDK and shows a bottom banner built by LoadBannerAd. Lifecycle, memory,
 * configuration, permission and result callbacks are forwarded to the player, the SDK or both, and
 * key, touch and motion events are injected into the player. ShowVideoAd reports a finished reward
 * video to the Unity object QttUnityObject, and ShowDialogAd sends the chosen button back through
 * the SDK's exit callback delegate.
 */
package com.zennevel.qtt.pool3d2048;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.dialog.BaseDialog;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.ads.options.RewardVideoOption;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.AdBannerCallBackAdapter;
import com.quaveza.gcenter.sdk.impl.AdRewardVideoCallBackAdapter;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;
import com.quaveza.gcenter.sdk.interfaces.IGCenterGameActivityClassAchiever;
import com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate;
import com.quaveza.gcenter.sdk.utils.GCViewTools;
import com.quaveza.gcenter.sdk.view.BannerAdView;
import com.quaveza.gcenter.sdk.view.GCenterAlterDialog;
import com.unity3d.player.UnityPlayer;

// Activity load the Unity Player
@QkServiceDeclare(api = IGCenterGameActivityClassAchiever.class, singleton = true)
public class UnityPlayerActivity extends Activity implements IGCenterGameActivityClassAchiever {

    /**
     * Set in onCreate; the lifecycle and input callbacks below all use it, so they depend on
     * onCreate having run.
     */
    protected UnityPlayer mUnityPlayer;

    /**
     * Banner options and listener built by LoadBannerAd; they stay null until it runs, so it must
     * precede showBannerAd.
     */
    BannerAdView.Options option;
    AdBannerCallBackAdapter bannerCallBack;

    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // create unity player (before the splash ad, which setContentView would take away)
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus on the player lets key events reach it.
        mUnityPlayer.requestFocus();

        /* 显示开屏 */
        GCenterSDK.getInstance().showSplashAd(this, new IGCViewStateListener() {
            // Both view-state callbacks are empty, so the activity does nothing when the splash
            // view appears or disappears.
            @Override
            public void show(View view, String fromTag) {

            }

            @Override
            public void hide(View view, String fromTag) {

            }
        });
        // Hides the splash straight after requesting it, in the same onCreate pass.
        GCenterSDK.getInstance().hideSplashAd();


        // Only the exit callback acts; init, login and logout results are ignored.
        GCenterSDKCallBackAdapter callBack = new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKInitCallBack(int code, String msg) {

            }

            @Override
            public void GCenterSDKLoginCallBack(int code, String msg, GCenterUserInfo userInfo) {

            }

            @Override
            public void GCenterSDKLogoutCallBack(int code, String msg) {

            }

            @Override
            public void GCenterSDKExitCallBack(int code, String msg) {
                // Only code 61441 closes the app; it is the same code the leave button in
                // ShowDialogAd sends, and any other code, such as the continue button's 61442, is
                // ignored here.
                if (code == 61441) {
                    GCenterSDK.getInstance().closeApp();
                }
            }
        };
        // The callback is registered before init, so it is in place for whatever init reports.
        GCenterSDK.getInstance().setSDKCallBack(callBack);
        GCenterSDK.getInstance().init(this);

        //加载广告
        LoadBannerAd();

        // Relies on LoadBannerAd having filled option and bannerCallBack just above; showing first
        // would pass nulls.
        GCenterSDK.getInstance().showBannerAd(this, option, bannerCallBack);

    }

    public void ShowVideoAd() {
        // A new local option on each call; it shadows the banner option field.
        RewardVideoOption option = new RewardVideoOption();
        option.index = "1";

        GCenterSDK.getInstance().showRewardVideoAd(this, option, new AdRewardVideoCallBackAdapter() {
            @Override
            public void onAdLoadFailure(String message) {
                super.onAdLoadFailure(message);
                Log.e("Video加载失败", message);
            }

            @Override
            public void onAdLoadSuccess() {
                super.onAdLoadSuccess();
                Log.e("Video加载成功", "onAdLoadSuccess");
            }

            @Override
            public void onAdLoadStart() {
                super.onAdLoadStart();
                Log.e("Video开始加载", "onAdLoadStart");
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                Log.e("Video开始显示", "onAdShow");
            }

            @Override
            public void onAdComplete() {
                super.onAdComplete();
                // Only a completed video grants the reward: UnitySendMessage calls the onADReward
                // method on the QttUnityObject game object with an empty argument, while the other
                // callbacks only log.
                UnityPlayer.UnitySendMessage("QttUnityObject", "onADReward", "");
            }

            @Override
            public void onAdError(String message) {
                super.onAdError(message);
                Log.e("Video播放出错", message);
            }


            @Override
            public void onAdClose() {
                super.onAdClose();
                Log.e("Video关闭", "onAdClose");
            }
        });
    }

    public void ShowDialogAd() {
        // Builds a cancelable two-button dialog with texts from string resources; both buttons
        // close the dialog before reporting through the SDK's exit callback delegate.
        GCenterAlterDialog.Options options = new GCenterAlterDialog.Options();
        //退出提示文字
        options.message = GCViewTools.getString(R.string.gc_str_continue_play_desc);
        //退出按钮文字
        options.cancelText = GCViewTools.getString(R.string.gc_str_leave_game);
        //确认按钮文字
        options.confirmText = GCViewTools.getString(R.string.gc_str_continue_play);
        //是否可以取消
        options.cancelable = true;
        //是否触摸外面true可以 false不可以
        options.canceledOnTouchOutside = true;
        //退出按钮处理
        options.cancelClickListener = new GCenterAlterDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View view) {
                //关闭弹窗
                GCViewTools.cancelDialogSafe(dialog);
                //回调至游戏方
                GCenterCallBackDelegate.getInstance().GCenterSDKExitCallBack(61441, "退出成功");
            }
        };
        //确认按钮处理
        options.confirmClickListener = new GCenterAlterDialog.OnClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View view) {
                //关闭弹框
                GCViewTools.cancelDialogSafe(dialog);
                //回调至游戏方
                GCenterCallBackDelegate.getInstance().GCenterSDKExitCallBack(61442, "退出取消");
            }
        };
        //弹出弹窗
        new GCenterAlterDialog(this, options).showReal(this);
    }

    /**
     * Only builds the option and bannerCallBack fields, replacing any earlier ones, and shows
     * nothing; onCreate then passes them to showBannerAd.
     */
    public void LoadBannerAd() {

        option = new BannerAdView.Options();
        option.bannerPosition = BannerAdView.Options.POSITION_BOTTOM;
        //是否显示关闭按钮
        option.closeAble = true;
        //关闭按钮位置
        option.closeBtPosition = BannerAdView.Options.CLOSE_RIGHT_TOP;
        //广告偏移量
        option.offset = 0;
        option.index = "index";
        bannerCallBack = new AdBannerCallBackAdapter() {
            @Override
            public void onAdLoadStart() {
                super.onAdLoadStart();

                Log.e("Banner开始加载", "onAdLoadStart");
            }

            @Override
            public void onAdLoadSuccess() {
                super.onAdLoadSuccess();

                Log.e("Banner加载成功", "onAdLoadSuccess");
            }

            @Override
            public void onAdLoadFailure(String message) {
                super.onAdLoadFailure(message);
                //广告异常
                Log.e("Banner加载失败", message);
            }

            @Override
            public void onAdFailed(String error) {
                super.onAdFailed(error);

                Log.e("Banner显示失败", "");
            }

            @Override
            public void onADExposed() {
                super.onADExposed();
                Log.e("Banner开始显示", "onADExposed");
            }


            @Override
            public void onAdClick() {
                super.onAdClick();
                Log.e("Banner被点击", "onAdClick");
            }
        };
    }

    // onDestroy
    @Override
    protected void onDestroy() {
        mUnityPlayer.destroy();
        super.onDestroy();
        GCenterSDK.getInstance().onDestroy();
    }

    // onPause
    @Override
    protected void onPause() {
        // Each lifecycle step calls super first, then the player, then the SDK.
        super.onPause();
        mUnityPlayer.pause();
        GCenterSDK.getInstance().onPause();
    }

    // onResume
    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        GCenterSDK.getInstance().onResume();
    }

    // onStart
    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.start();
        GCenterSDK.getInstance().onStart();
    }

    // onStop
    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.stop();
        GCenterSDK.getInstance().onStop();
    }

    // onLowMemory
    @Override
    public void onLowMemory() {
        // Low memory goes only to the player; the SDK is not told.
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    // onTrimMemory
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is treated as low memory; other trim levels change
        // nothing.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the player re-layout after changes such as rotation; Android calls this only for
        // changes the manifest declares the activity handles itself.
        mUnityPlayer.configurationChanged(newConfig);
        GCenterSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GCenterSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    // Back presses are handled by the SDK
    @Override
    public void onBackPressed() {
        // super is not called, so the back key no longer finishes the activity by itself; what
        // happens is up to the SDK.
        GCenterSDK.getInstance().onBackPressed();
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events, which carry repeated or character input, go straight to the
        // player; all others take normal dispatch, which lands in onKeyDown or onKeyUp below when
        // no view consumes them.
        return event.getAction() == KeyEvent.ACTION_MULTIPLE ? mUnityPlayer.injectEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key, touch and generic motion events are all handed to the player, and its return value
        // tells Android whether they were consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replace the activity's intent with the newly received one.
        setIntent(intent);
        // setIntent runs first, so anything reading getIntent afterwards sees the new intent.
        GCenterSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GCenterSDK.getInstance().onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus goes only to the player.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GCenterSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GCenterSDK.getInstance().onSaveInstanceState(outState);
    }

    /**
     * Returns this activity's class for the IGCenterGameActivityClassAchiever service declared on
     * the class as a singleton.
     */
    @Override
    public Class<?> currentClass() {
        return UnityPlayerActivity.class;
    }
}
