/*
 * Base activity for the login screens that runs a fixed setup sequence in onCreate through
 * overridable hooks for parameters, layout, views, listeners and data, and attaches left-edge
 * swipe-back. It tracks foreground state, the last resume time and whether the user is leaving,
 * and hides the soft keyboard on pause. On destroy it releases the ButterKnife bindings and any
 * EventBus registration. Activity starts pass through an intent hook and are dropped when the
 * intent is null.
 */
package com.norvarel.open.biz.login.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.framework.core.utils.KeyboardUtils;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrListener;
import com.r0adkll.slidr.model.SlidrPosition;

import org.greenrobot.eventbus.EventBus;

public abstract class LoginBaseActivity extends AppCompatActivity {
    private boolean foreground;
    private Unbinder unbinder;
    public boolean inForeground;
    /**
     * Handed to Slidr during onCreate, so a subclass must assign it before super.onCreate runs
     * initSwipeBack.
     */
    protected SlidrListener swipeConfig;
    /**
     * SystemClock.elapsedRealtime at the last onResume: milliseconds since boot, including deep
     * sleep.
     */
    public long resumeTime;
    /**
     * True from onUserLeaveHint until the next onResume.
     */
    private boolean userLeaving;


    private void prepareIntent(Intent intent) {
    }

    /**
     * 某页面显示时，处理一些东西
     */
    private void onShown() {

    }

    /**
     * 某页面隐藏时，处理一些东西
     */
    protected void onHidden() {
    }

    public abstract int getLayoutId();

    public void initListeners() {
    }

    public void loadData() {
    }

    /**
     * Swipe starts only from the left edge. The black scrim fades from 0.8 to 0 alpha, and the
     * page closes past a 0.35 distance threshold or a fling over velocity threshold 5.
     */
    protected void initSwipeBack() {
        int primaryColor = getResources().getColor(LoginResources.ColorRes.primary);
        int primaryDarkColor = getResources().getColor(LoginResources.ColorRes.primary_dark);

		  /*
           * 构建侧滑返回配置
		   */
        Slidr.attach(this,
                new SlidrConfig.Builder()
                        .primaryColor(primaryColor)
                        .secondaryColor(primaryDarkColor)
                        .scrimColor(Color.BLACK)
                        .position(SlidrPosition.LEFT)
                        .scrimStartAlpha(0.8f)
                        .scrimEndAlpha(0.f)
                        .velocityThreshold(5f)
                        .distanceThreshold(0.35f)
                        .edge(true).listener(swipeConfig).build());
    }

    @SuppressLint("ResourceType")
    protected void initContentView() {
        // Zero or negative ids skip setContentView, so a subclass returning 0 must supply its own
        // content before views are bound.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    public void initViews() {
    }

    /**
     * Reports inForeground, which setForeground sets to true in onCreate and onResume and to false
     * in onPause.
     */
    public boolean isForeground() {
        return inForeground;
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Receives the raw savedInstanceState, which is null on a fresh start.
        restoreState(savedInstanceState);

        setForeground(true);
        initSwipeBack();
        initParams();
        initContentView();
        foreground = true;
        // Binding follows initContentView so the layout's views exist. It precedes initViews and
        // initListeners so that bound fields are set when they run.
        unbinder = ButterKnife.bind(this);
        this.initViews();
        this.initListeners();
        loadData();
    }

    /**
     * 初始化传递参数
     */
    public void initParams() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        // Checked first, so subclasses that never registered with EventBus skip unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        System.gc();
    }


    @Override
    protected void onPause() {
        super.onPause();
        setForeground(false);
        View view = getCurrentFocus();
        if (view != null) {
            // The keyboard is hidden through whichever view holds focus; with no focused view it
            // is left alone.
            KeyboardUtils.hideKeyboard(view);
        }
        onHidden();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = SystemClock.elapsedRealtime();
        // Reset here so the flag reflects only a leave hint given after this resume.
        userLeaving = false;
        getClass().getSimpleName();
        setForeground(true);
        onShown();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeaving = true;
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void setForeground(boolean foreground) {
        inForeground = foreground;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // A null intent is silently dropped, with neither prepareIntent nor super called.
        // Activity.startActivity routes through this method with request code -1, so plain starts
        // are covered too.
        if (intent != null) {
            prepareIntent(intent);
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        if (intent != null) {
            prepareIntent(intent);

            super.startActivityFromFragment(fragment, intent, requestCode, options);
        }
    }
}
