/*
 * Base Application that brings up the app's shared services in a fixed order. attachBaseContext
 * installs MultiDex and then MMKV before any onCreate work. onCreate then initializes device
 * identifiers, data tracking, the stored user, the attribution and push SDK, the runtime, the web
 * cache and the step counter, in that order. Last, it registers the AppLifeBroker singleton for
 * activity callbacks. Subclasses supply the concrete class and may set sDebug, which feeds the web
 * cache configuration.
 */
package com.norvarel.open.qbase;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.appinfo.AppInfo;
import com.norvarel.open.qbase.applifecycle.AppLifeBroker;
import com.norvarel.open.qbase.bridge.LoginBridge;
import com.norvarel.open.qbase.push.PushHelper;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.open.webcache.Configuration;
import com.norvarel.open.webcache.WebCacheManager;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;
import com.library.loader.LibraryLoader;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

/**
 * Application基类
 */
public abstract class BaseApplication extends Application {
    private final static String TAG = BaseApplication.class.getSimpleName();

    /**
     * Static so isDebug works without an instance. initWebCache reads it when it builds its
     * configuration, so any change must happen before onCreate reaches that step.
     */
    protected static boolean sDebug = false;

    private IDataTrackerProvider getDataTrackerProvider() {
        return ServiceLocator.getService(IDataTrackerProvider.class);
    }

    /**
     * 用户信息初始化
     */
    private void initUserInfo(Context context) {
        MemberInfo.init(context);
    }

    public static boolean isDebug() {
        return sDebug;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super must run first, because the MMKV setup below calls getFilesDir, which needs the
        // base context attached.
        super.attachBaseContext(base);

        //multidex
        MultiDex.install(base);

        //mmkv init
        initMmkvUtil(base);
    }

    /**
      * @ClassName : BaseApplication
      * @Describe : 接收渠道安装后回参信息
    */
    public void attributionCallback(String innoMainInfo) {
        Logger.error("InnoMainCallBack",innoMainInfo);
        // Logs the attribution result at error level, then stores the string in preferences under
        // inno_main_call_back_info.
        PreferenceUtil.putString(this,"inno_main_call_back_info", innoMainInfo);
    }

    /**
     * 初始化数据采集组件
     *
     * @param context
     */
    protected void initDataTracker(Context context) {
        IDataTrackerProvider dataTrackerProvider = getDataTrackerProvider();
        // Tracking is initialized only when a provider is registered with the ServiceLocator;
        // otherwise this step is skipped.
        if (dataTrackerProvider != null) {
            DataTracker.init(context, dataTrackerProvider);
        }
    }

    /**
     * 初始化innosdk
     */
    protected void initInnoSdk(Context context){
        // Reads the member id from MemberInfo, so initUserInfo must run first, and onCreate keeps
        // that order. The attribution result arrives later through the callback.
        PushHelper.start(context, MemberInfo.getUserInfo().getMemberId(), null, new InnoMain.SubChannelReturn() {
            @Override
            public void getResult(String innoMainInfo) {
                attributionCallback(innoMainInfo);
            }
        });
    }

    protected void initMmkvUtil(Context context) {
        // Data lives in the mmkv folder under the app's files directory. Native libraries are
        // loaded through LibraryLoader with the captured context, and MMKV logging is switched
        // off.
        MMKV.initialize(getFilesDir().getAbsolutePath() + "/mmkv", new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                LibraryLoader.loadLibrary(context, libName);
            }
        });
        MMKV.setLogLevel(MMKVLogLevel.LevelNone);
    }

    protected void initOaid(Context context) {
        JFIdentifierManager.getInstance().initIdentifier(context);
    }

    /**
     * 初始化qruntime
     */
    protected void initQRuntime(Context context) {
        QApp.init(context, new LoginBridge(), AppInfo.getNativeId());
    }

    protected void initWebCache(Context context) {
        WebCacheManager.init(context,
                new Configuration
                        .Builder(this)
                        .setAppNameId(AppInfo.getAppNameId())
                        .setVersionAdminId(AppInfo.getVersionAdminId())
                        .setLimit(10)
                        .setVersionCode((long) AppUtil.getVersionCode())
                        .setDebug(sDebug)
                        .setMemberIdProvider(new Configuration.MemberIdProvider() {
                            @Override
                            public String getMemberId() {
                                return MemberInfo.getMemberId();
                            }
                        })
                        .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initOaid(this);
        initDataTracker(this);
        // User data is loaded before initInnoSdk and the web cache member id provider read the
        // member id.
        initUserInfo(this);
        initInnoSdk(this);

        //初始化基本服务
        initQRuntime(this);
        initWebCache(this);
        com.norvarel.bridge.function.step.StepCounterManager.getInstance().init(this);

        //appLife
        registerActivityLifecycleCallbacks(AppLifeBroker.getInstance());

    }
}
