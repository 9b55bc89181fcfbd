/*
 * Splash screen that shows a version label, waits for GCenterManager.loadAndCheckUpgrade to call
 * back, and then opens the game activity through a delayed CODE_OK message on the activity's
 * handler. handleMessage marks the countdown as finished and opens the game right away unless the
 * activity is paused. When paused, the launch waits for a later onResume, which posts CODE_OK
 * again after 500 ms. openGameActivity forwards any "schemaUri" extra left by DeepLinkActivity as
 * the intent data and reports whether the launch succeeded.
 */
package com.quaveza.gcenter.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.ads.SplashAdController;
import com.quaveza.gcenter.sdk.base.GCenterBaseActivity;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.interfaces.IGCenterGameActivityClassAchiever;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCConfigManager;
import com.quaveza.gcenter.sdk.single.GCenterManager;
import com.quaveza.gcenter.sdk.utils.EventReport;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;
import com.quaveza.gcenter.sdk.utils.point.StartReportUtils;

public class SplashActivity extends GCenterBaseActivity {

    private TextView tvVersion;

    /**
     * Lets the first onResume, which directly follows onCreate, skip the retry logic.
     */
    private boolean isFirstResume = true;

    /**
     * Set when CODE_OK arrives. onResume clears it before posting again, so each pause-resume
     * cycle posts at most one retry.
     */
    private boolean isCountdownFinished = false;

    private boolean isActivityPaused = false;

    private final static int CODE_OK = 10001;

    /**
     * If resolving or starting the game activity throws, a failure is reported and the splash is
     * not finished, so it stays on screen.
     */
    private void openGameActivity() {
        try {
            IGCenterGameActivityClassAchiever gameActivityAchiever = ServiceLocator.getService(IGCenterGameActivityClassAchiever.class);
            // Records the simple name of the activity class the achiever returns.
            GCConfigManager.getInstance().GameActivityName = gameActivityAchiever.currentClass().getSimpleName();
            Intent intent = new Intent(this, gameActivityAchiever.currentClass());
            String schemaUri = getIntent().getStringExtra("schemaUri");
            if (schemaUri != null) {
                intent.setData(Uri.parse(schemaUri));
            }
            startActivity(intent);
            EventReport.reportAppEvent("app_launch_end", "success");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            EventReport.reportAppEvent("app_launch_end", "failure");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Startup reporting is hooked in attachBaseContext, which runs before onCreate.
        StartReportUtils.onAPPStart();
        StartReportUtils.addRecord(getClass().getSimpleName(), "app_view_page", "start");
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == CODE_OK) {
            isCountdownFinished = true;
            // When paused, isCountdownFinished stays true, so the next onResume posts the launch
            // again.
            if (!isActivityPaused) {
                openGameActivity();
            }
        }
        // Every message still reaches super, CODE_OK included.
        return super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.gc_activity_splash);
        tvVersion = findViewById(R.id.version);
        // Label has the form "Gc.<app version name>.<sdk version name>". For example, app version
        // 1.2.0 with SDK version 3.1 gives "Gc.1.2.0.3.1".
        tvVersion.setText(String.format("Gc.%s.%s", GCenterAppTools.getVersionName(App.getApplication()), GCBuildConfigManager.getSdkVersionName()));
        // The callback ignores its code and object, so any outcome of the upgrade check leads to
        // the game launch and a splash-ad preload.
        GCenterManager.loadAndCheckUpgrade(this, new ICallBack<Object>() {
            @Override
            public void onCallBack(int code, Object object) {
                //延迟100ms去跳转到gameActivity
                handler.sendEmptyMessageDelayed(CODE_OK, 100);
                SplashAdController.getInstance().preLoadSplashAd();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPaused = false;
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            if (isCountdownFinished) {
                isCountdownFinished = false;
                // The longer 500 ms delay applies only when returning from a pause after the
                // countdown had already fired.
                handler.sendEmptyMessageDelayed(CODE_OK, 500);
            }
        }
    }
}
