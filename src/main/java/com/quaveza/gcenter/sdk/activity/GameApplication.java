/*
 * Application subclass that starts the SDK in two phases. attachBaseContext runs first: it
 * registers the application with App, starts timing, event and start-report utilities, marks a
 * cold start only in the main process, and hands the base context to GCenterAppProxy. onCreate
 * then sets up, in order, logging, the GCenterManager mode, the proxy, the debug flags, crash
 * reporting and analytics, and ends with StartReportUtils.appCreate. Attribution results are
 * forwarded to GCAttributionManager as deep links, and configuration changes are forwarded to the
 * proxy.
 */
package com.quaveza.gcenter.sdk.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.open.qbase.BaseApplication;
import com.norvarel.platform.log.Logger;
import com.norvarel.qukan.env.EnvConfig;
import com.norvarel.qu.open.QApp;
import com.quaveza.gcenter.sdk.GCenterAppProxy;
import com.quaveza.gcenter.sdk.single.GCAttributionManager;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.single.GCenterManager;
import com.quaveza.gcenter.sdk.utils.EventUtils;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;
import com.quaveza.gcenter.sdk.utils.hookhelp.HandlerHookHelper;
import com.quaveza.gcenter.sdk.utils.point.StartReportUtils;
import com.quaveza.gcenter.sdk.utils.point.TimeRecordUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class GameApplication extends BaseApplication {

    private static final String TAG = GameApplication.class.getSimpleName();

    /**
     * Stores the version code and name as static values on EnvConfig. A null or empty version name
     * is stored as an empty string, so the setter never receives null.
     */
    private EnvConfig initProps() {
        final EnvConfig config = new EnvConfig("", "release");
        EnvConfig.setVersionCode("" + GCenterAppTools.getVersionCode(App.getApplication()));
        String versionName = GCenterAppTools.getVersionName(App.getApplication());
        EnvConfig.setVersionName(TextUtils.isEmpty(versionName) ? "" : versionName);
        return config;
    }

    /**
     * Crash reporting starts only when a crash-report app id is configured. Uploads are enabled
     * for the process whose name equals the package name, and also when the process name cannot be
     * resolved (null).
     */
    private void initBugLy() {
        String buglyAppId = GCBuildConfigManager.getBuglyAppId();
        if (!TextUtils.isEmpty(buglyAppId)) {
            String packageName = getPackageName();
            String processName = GCenterAppTools.getProcessName(android.os.Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            String channel = AppUtil.getChannel(this);
            strategy.setAppChannel(channel);
            CrashReport.initCrashReport(getApplicationContext(), buglyAppId, false, strategy);
        }
    }

    private void initLogUtils() {
        // Debug logging is on only when getMetaData returns exactly "true" for LOG_DEBUG. Any
        // other value, including null, leaves it off.
        boolean debug = "true".equals(GCenterAppTools.getMetaData(App.getApplication(), "LOG_DEBUG"));
        Logger.init(debug);
    }

    private void initUMSdk() {
        String umengAppKey = GCBuildConfigManager.getUmengAppKey();
        if (!TextUtils.isEmpty(umengAppKey)) {
            // Analytics start only with a non-empty app key. The log switch reads sDebug, which
            // onCreate assigns before it calls this method.
            UMConfigure.init(this, umengAppKey, AppUtil.getChannel(this),
                    UMConfigure.DEVICE_TYPE_PHONE, null);
            UMConfigure.setLogEnabled(sDebug);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        }
    }

    /**
     * Maps the mode string to the GCenterManager.init mode: "dev" and "pro" pass through
     * unchanged, and any other value falls back to "online".
     */
    private void setUpSdkMode() {
        String version_mode = "";
        if (TextUtils.equals(version_mode, "dev")) {
            GCenterManager.init(getApplicationContext(), "dev");
        } else if (TextUtils.equals(version_mode, "pro")) {
            GCenterManager.init(getApplicationContext(), "pro");
        } else {
            GCenterManager.init(getApplicationContext(), "online");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // ActivityThread does not know the application yet while it attaches, so App is told here.
        App.setApplicationContext(this);
        TimeRecordUtil.getInstance().init(this);
        EventUtils.init();
        // The cold-start marker is set only in the main process, so secondary processes do not
        // record a cold start.
        if (StartReportUtils.isMainProcess(base)) {
            HandlerHookHelper.markViaDataForColdStart();
        }
        StartReportUtils.startReportInit();
        GCenterAppProxy.getInstance().onProxyAttachBaseContext(base);
        initProps();
    }

    @Override
    public void attributionCallback(String result) {
        super.attributionCallback(result);
        Log.e("GCenterSdkLog-nlx", "link:" + result);
        // The attribution result is handed to GCAttributionManager as the deep link.
        GCAttributionManager.updateDeepLink(result);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GCenterAppProxy.getInstance().onProxyConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logger is set up before GCenterManager, the proxy and the SDKs below start.
        initLogUtils();
        setUpSdkMode();
        GCenterAppProxy.getInstance().init(this);
        GCenterAppProxy.getInstance().onProxyCreate();
        // sDebug must be assigned here, before initUMSdk reads it. App.setDebug must likewise run
        // before QApp.setWebDebuggable reads App.isDebug.
        sDebug = TextUtils.equals("", "dev");
        App.setDebug(sDebug);
        QApp.setWebDebuggable(App.isDebug());
        initBugLy();
        initUMSdk();
        StartReportUtils.appCreate(this);
    }
}
