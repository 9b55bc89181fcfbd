/*
 * Shows a full-screen splash ad over an activity's content frame with a growing progress bar,
 * changing loading text and a skip button. show copies the timings from Options and attaches the
 * view. That starts refreshProgress, a 100 ms self-rescheduling loop that advances the bar and
 * text and calls showCloseButton once the exposure time has passed. showCloseButton either
 * detaches at once, after close(), or shows skip and closes after a countdown. stateListener.show
 * and hide bracket the visible period.
 */
package com.quaveza.gcenter.sdk.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.interfaces.IAdContainer;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;
import com.quaveza.gcenter.sdk.utils.point.StartReportUtils;

public class SplashAdView extends RelativeLayout implements IAdContainer {

    // 曝光开始时间
    private long mExposureTime = 0;

    // 关闭按钮是否处于隐藏状态
    private boolean closeBtHide = true;

    //是否调用过开发者通知广告跳转;
    private boolean isUserCompleteCall = false;

    // 进度起点
    private int drawProgress = 0;

    // 是否调用过view页面销毁;
    private boolean isCloseCalled = false;

    // 跳过按钮是否展示
    private boolean isSkipShow = false;

    // 广告关闭事件是否进行上报
    private boolean isReportAdClose = false;

    // 广告是否被用户跳过
    private boolean isSkipAd = false;

    // 曝光时长 默认6000毫秒
    private long exposureTimeLong = 6000;
    // 进度总时长 默认15000毫秒
    private long maxProgressRunTimeLong = 15000;
    // 跳过按钮展示后自动关闭的倒计时 默认6000毫秒
    private long mCountdownCloseTime = 6000;

    // 进度条长度
    private int progressTotalLength;

    private Context context;
    private SplashAdView splashAdView;
    private Resources resources;

    private IGCViewStateListener stateListener;

    // 容器
    private ViewGroup container;
    private TextView tvCloseButton;
    private TextView tvLoadStatus;

    public SplashAdView(Context context) {
        super(context);
        this.context = context;
        splashAdView = this;
        resources = context.getResources();
        // The full bar length is the screen height in landscape or the width in portrait, less 20
        // dp on each side, e.g. 1080 px at density 3 gives 1080 - 2*60 = 960 px.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.progressTotalLength = ScreenUtil.getScreenHeight(context) - (ScreenUtil.dp2px(context, 20.0F) * 2);
        } else {
            this.progressTotalLength = ScreenUtil.getScreenWidth(context) - (ScreenUtil.dp2px(context, 20.0F) * 2);
        }
        initView();

    }

    /**
     * Resets mExposureTime, so all timing counts from attachment. The skip button is hidden until
     * showCloseButton decides. These resets and the show callback run even when no content frame
     * is found.
     */
    private void attachToActivity(Activity activity) {
        if (activity != null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            if (content != null) {
                ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                content.addView(splashAdView, lp);
            }
            tvCloseButton.setVisibility(GONE);
            splashAdView.setVisibility(VISIBLE);
            this.mExposureTime = System.currentTimeMillis();
            setProgress(0);
            refreshProgress();
            //回调show
            if (stateListener != null) {
                stateListener.show(splashAdView, "");
            }
        }
    }


    /**
     * Animates the bar to 100 and removes the view 300 ms later, matching setProgress's 300 ms
     * animation so the full bar is seen first.
     */
    private void callViewDetach() {
        isCloseCalled = true;
        setProgress(100);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                detachFromActivity();

            }
        }, 300);
    }

    private void initView() {
        // Gives the field a value before show; attachToActivity sets it again.
        mExposureTime = System.currentTimeMillis();
        LayoutInflater.from(context).inflate(R.layout.gc_layout_ad_splash, this, true);
        container = findViewById(R.id.ad_splash_view);
        tvCloseButton = findViewById(R.id.ad_splash_close);
        tvLoadStatus = findViewById(R.id.ad_splash_text);
        tvCloseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping detaches at once and sets isSkipAd, which stops the later
                // automatic-close report. The reported duration subtracts the stored
                // splash_ad_load value, or 0 if there is none.
                detachFromActivity();
                isSkipAd = true;
                long clickTimestamp = SystemClock.elapsedRealtime();
                Long loadTime = (Long) StartReportUtils.getOutExtra().get("splash_ad_load");
                StartReportUtils.adRecord("SplashAd", "view_ad_container_skip", "click", clickTimestamp - (loadTime == null ? 0 : loadTime));
            }
        });
        setProgress(0);
    }

    private void refreshProgress() {
        // Checked on every tick, so the first tick past the exposure window reaches
        // showCloseButton.
        if (closeBtHide && (System.currentTimeMillis() - mExposureTime) >= exposureTimeLong) {
            showCloseButton();
        }
        // The next tick is posted before this tick draws. Polling stops only when a tick reaches
        // showCloseButton. That needs close() called, the view closing or maxProgressRunTimeLong
        // passed, and also the exposure time passed; until both hold, it reschedules.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果调用过完成且没有曝光完成，则继续延迟调用自身
                // 如果没有调用过完成且未渲染完成，则继续延迟调用自身
                // 否则的话需要主动调用完成方法
                if (isUserCompleteCall || isCloseCalled || (System.currentTimeMillis() - mExposureTime) >= maxProgressRunTimeLong) {
                    // A progress time shorter than the exposure time keeps polling until skip can show.
                    if ((System.currentTimeMillis() - mExposureTime) < exposureTimeLong) {
                        refreshProgress();
                    } else {
                        showCloseButton();
                    }
                } else {
                    refreshProgress();
                }
            }
        }, 100);

        long currentTime = System.currentTimeMillis() - mExposureTime;
        // The bar target grows linearly to 95 over maxProgressRunTimeLong, e.g. 3000 ms of 15000
        // gives 95*3000/15000 = 19. The cap of 95 means only closing reaches 100.
        int progress = (int) (95L * currentTime / maxProgressRunTimeLong);
        if (progress > 95) {
            progress = 95;
        }
        if (isCloseCalled) {
            progress = 100;
        }
        setProgress(progress);

        String text;
        // The text depends only on elapsed time and switches at 0.5, 2.5, 4, 5.5 and 7 seconds.
        if (currentTime < 500) {
            text = "正在连接服务器";
        } else if (currentTime < 2500) {
            text = "正在努力加载(*^▽^*)...";
        } else if (currentTime < 4000) {
            text = "努力加载中，看看广告休息一会儿~";
        } else if (currentTime < 5500) {
            text = "正在努力加载(*^▽^*)...";
        }else if (currentTime < 7000) {
            text = "努力加载中，看看广告休息一会儿~";
        }  else {
            text = "正在努力加载(*^▽^*)...";
        }
        tvLoadStatus.setText(text);
    }


    /**
     * Description:关闭广告
     */
    public void close() {
        // Only sets a flag. The view leaves once the exposure time has passed, when
        // showCloseButton sees the flag and detaches without showing skip. E.g. close() at 2 s
        // with a 6 s exposure keeps the ad up until about 6.3 s.
        isUserCompleteCall = true;
    }


    /**
     * Description:取消开屏广告展示
     */
    public void detachFromActivity() {
        // stateListener.hide fires only when the view leaves, so a skip followed by the countdown
        // notifies it once.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            // A failure while removing is swallowed, and the hide callback still fires because it
            // follows the try.
            try {
                splashAdView.setVisibility(View.GONE);
                ((ViewGroup) parent).removeView(splashAdView);
            } catch (Exception e) {
            }
            if (stateListener != null) {
                stateListener.hide(splashAdView, "");
            }
        }
    }

    @Override
    public ViewGroup getContainer() {
        // Hands the inflated ad_splash_view group to the code that renders the ad into it.
        return container;
    }

    public void setProgress(int goalProgress) {
        // Animates from the last requested target, not the value on screen. drawProgress updates
        // at once, so a call made mid-animation starts from the previous target.
        ValueAnimator animator = ValueAnimator.ofInt(drawProgress, goalProgress);
        drawProgress = goalProgress;
        animator.setDuration(300);
        animator.setRepeatCount(0);  //不重复播放
        animator.setRepeatMode(ValueAnimator.RESTART); //循环模式
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progressTemp = (int) animation.getAnimatedValue(); //获得当前动画的进度值
                View progress = findViewById(R.id.ad_splash_progress);
                // A full bar uses a different drawable.
                if (progressTemp == 100) {
                    progress.setBackgroundResource(R.drawable.gc_progress_con_100);
                } else {
                    progress.setBackgroundResource(R.drawable.gc_progress_con);
                }
                // The bar's parent must be a RelativeLayout for this cast. Width scales with the
                // total length, e.g. 19 * 960 / 100 = 182 px.
                RelativeLayout.LayoutParams progressTempLayoutParams = (LayoutParams) progress.getLayoutParams();

                progressTempLayoutParams.width = progressTemp * progressTotalLength / 100;
                progress.setLayoutParams(progressTempLayoutParams);
                SplashAdView.this.invalidate();
            }
        });
        animator.start();
    }


    /**
     * Values are copied in show, so later changes to an Options object have no effect. A countdown
     * below 0 acts like 0.
     */
    public static class Options {
        // 曝光时间，默认6秒
        public long exposureTimeLong = 6000;

        //展示启动广告的最长进度条时长，默认15秒，从show方法调用时开始计时
        public long maxProgressRunTimeLong = 15000;

        //关闭按钮的默认倒计时时间,传0则不展示倒计时
        public long mCountDownCloseTime = 6000;
    }

    /**
     * Description: 添加广告到容器
     */
    public void show(Activity activity, Options options, IGCViewStateListener callBack) {
        // options must not be null; its fields are read before attachToActivity starts polling.
        this.stateListener = callBack;
        this.exposureTimeLong = options.exposureTimeLong;
        this.maxProgressRunTimeLong = options.maxProgressRunTimeLong;
        this.mCountdownCloseTime = options.mCountDownCloseTime;
        attachToActivity(activity);
    }


    public void showCloseButton() {

        long nowtime = System.currentTimeMillis() - mExposureTime;
        if (nowtime < exposureTimeLong) {
            //在曝光时间内不显示
            closeBtHide = true;
            return;
        }
        // The polling calls again after this; only the first call past the window goes on.
        if (!closeBtHide) {
            return;
        }
        closeBtHide = false;

        // After close(), the ad ends here without ever showing skip.
        if (isUserCompleteCall) {
            callViewDetach();
            return;
        }

        TextView textView = findViewById(R.id.ad_splash_close);
        textView.setText("跳过");

        // Setting isCloseCalled keeps the current tick's bar at 100 and makes the next tick stop
        // polling.
        isCloseCalled = true;
        setProgress(100);

        //如果设置了倒计时，则需要再定时关闭
        if (mCountdownCloseTime > 0) {
            // The skip "show" report goes out once per view, guarded by isSkipShow.
            if (!isSkipShow) {
                isSkipShow = true;
                long nowTimes = SystemClock.elapsedRealtime();
                Long loadTime = (Long) StartReportUtils.getOutExtra().get("splash_ad_load");
                StartReportUtils.adRecord("Game/SplashAd", "view_ad_container_skip", "show", nowTimes - (loadTime == null ? 0 : loadTime));
            }
            textView.setVisibility(View.VISIBLE);
            // After the countdown the view closes. The automatic-close report is left out if the
            // user skipped or it was already sent. After a skip, callViewDetach still runs, but
            // detachFromActivity finds no parent.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callViewDetach();
                    if (!isReportAdClose && !isSkipAd) {
                        isReportAdClose = true;
                        long nowtime = SystemClock.elapsedRealtime();
                        Long loadTime = (Long) StartReportUtils.getOutExtra().get("splash_ad_load");
                        StartReportUtils.adRecord("Game/SplashAd", "view_ad_container_autoskip", "close", nowtime - (loadTime == null ? 0 : loadTime));
                    }
                }
            }, mCountdownCloseTime);
        } else {
            // With no countdown, skip stays hidden and the view closes at once.
            textView.setVisibility(View.GONE);
            callViewDetach();
            if (!isReportAdClose && !isSkipAd) {
                isReportAdClose = true;
                long elapsedTime = SystemClock.elapsedRealtime();
                Long loadTime = (Long) StartReportUtils.getOutExtra().get("splash_ad_load");
                StartReportUtils.adRecord("Game/SplashAd", "view_ad_container_autoskip", "close", elapsedTime - (loadTime == null ? 0 : loadTime));
            }
        }
    }
}
