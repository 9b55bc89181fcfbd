/*
 * Static holder that picks the backend hosts, withdrawal page and feedback page for a build
 * flavor, and runs a startup sequence that loads remote config and checks for an app upgrade.
 * Until init runs, the getters return the online values from the field initializers.
 * loadAndCheckUpgrade starts both tasks without waiting for either. It reports to its caller once
 * both have called back, whether or not config loading succeeded.
 */
package com.quaveza.gcenter.sdk.single;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.qbase.upgrade.UpgradeCallback;
import com.norvarel.open.qbase.upgrade.UpgradeManager;
import com.quaveza.gcenter.sdk.ads.CpcAdManager;
import com.quaveza.gcenter.sdk.interfaces.IBaseCallBack;
import com.quaveza.gcenter.sdk.interfaces.ICallBack;
import com.quaveza.gcenter.sdk.provider.RiskAverseProvider;
import com.quaveza.gcenter.sdk.utils.EventReport;

public class GCenterManager {

    public static final String ONLINE_MODEL = "online";
    public static final String PRO_MODEL = "pro";
    public static final String DEV_MODEL = "dev";

    /**
     * Stays online unless init is called with another type.
     */
    private static String flavor = ONLINE_MODEL;

    private static String NEW_HOST = "https://gamecenter-backend.example";
    private static String HOST = "https://game-center.example";

    private static final String NEW_HOST_DEV = "http://gamecenter-backend-dev.example";
    private static final String HOST_DEV = "http://game-center-dev.example";

    private static final String NEW_HOST_PRE = "http://gamecenter-backend-pre.example";
    private static final String HOST_PRE = "http://game-center-pre.example";

    private static final String NEW_HOST_ONLINE = "https://gamecenter-backend.example";
    private static final String HOST_ONLINE = "https://game-center.example";

    private static String COIN_CENTER_URL = "https://withdraw.example/index.html";
    //K币提现地址
    private static final String COIN_CENTER_ONLINE = "https://withdraw.example/index.html";
    private static final String COIN_CENTER_DEV = "https://withdraw-qa.example/index.html";

    //反馈地址
    private static final String FEED_BACK_ONLINE = "https://feedback.example/web/inapp/feedback/index.html?channel=game_center&app_name=" + GCBuildConfigManager.getAppAccountId() + "&chinese_name=" + GCBuildConfigManager.getAppNameCn();
    private static final String FEED_BACK_DEV = "http://feedback-qa.example/web/inapp/feedback/index.html?channel=game_center&app_name=" + GCBuildConfigManager.getAppAccountId() + "&chinese_name=" + GCBuildConfigManager.getAppNameCn();
    private static String FEED_BACK_URL = GCenterManager.FEED_BACK_ONLINE;

    /**
     * Any type other than dev or pro, including null, selects the online set. The pro flavor uses
     * the pre hosts but shares the dev withdrawal and feedback pages. After the URLs are chosen,
     * it installs the privacy provider and initializes CpcAdManager with the given context.
     */
    public static void init(Context ctx, String type) {
        flavor = type;
        if (TextUtils.equals(flavor, DEV_MODEL)) {
            NEW_HOST = NEW_HOST_DEV;
            HOST = HOST_DEV;
            COIN_CENTER_URL = COIN_CENTER_DEV;
            FEED_BACK_URL = FEED_BACK_DEV;
        } else if (TextUtils.equals(flavor, PRO_MODEL)) {
            NEW_HOST = NEW_HOST_PRE;
            HOST = HOST_PRE;
            COIN_CENTER_URL = COIN_CENTER_DEV;
            FEED_BACK_URL = FEED_BACK_DEV;
        } else {
            NEW_HOST = NEW_HOST_ONLINE;
            HOST = HOST_ONLINE;
            COIN_CENTER_URL = COIN_CENTER_ONLINE;
            FEED_BACK_URL = FEED_BACK_ONLINE;
        }

        PrivacyManager.init(new RiskAverseProvider());

        CpcAdManager.getInstance().init(ctx);
    }

    public static String getNewHost() {
        return NEW_HOST;
    }

    public static String getHost() {
        return HOST;
    }

    public static String getCoinCenterUrl() {
        return COIN_CENTER_URL;
    }

    public static String getFeedBackUrl() {
        return FEED_BACK_URL;
    }

    /**
     * Both anonymous callbacks share taskCompleteMonitor. Each marks its own slot and then calls
     * checkTaskComplete, so whichever task finishes second triggers the caller. Example: config
     * fails first, which sets slot 0 with no callback; the upgrade then finishes and sets slot 1;
     * the caller receives 40961 with null data.
     */
    public static void loadAndCheckUpgrade(Activity activity, ICallBack<Object> callBack) {
        EventReport.reportAppEvent("app_load_upgrade", "start");
        //顺序1：加载配置，2：升级检查。
        final boolean[] taskCompleteMonitor = {false, false};
        //加载配置
        GCConfigManager.getInstance().loadStartModel(new IBaseCallBack<Object>() {
            @Override
            public void success(int code, Object result) {
                taskCompleteMonitor[0] = true;
                checkTaskComplete(taskCompleteMonitor, callBack);
                EventReport.reportAppEvent("app_config_load", "success");
            }

            @Override
            public void failure(int code) {
                taskCompleteMonitor[0] = true;
                checkTaskComplete(taskCompleteMonitor, callBack);
                EventReport.reportAppEvent("app_config_load", "failure");
            }
        });
        //检查升级
        checkAppUpgrade(activity, new ICallBack<Object>() {
            @Override
            public void onCallBack(int code, Object data) {
                taskCompleteMonitor[1] = true;
                checkTaskComplete(taskCompleteMonitor, callBack);
                EventReport.reportAppEvent("app_upgrade", "complete");
            }
        });
    }

    /**
     * onFinished is the only upgrade outcome listened for, and it always maps to 40961 with null
     * data.
     */
    private static void checkAppUpgrade(Activity activity, ICallBack<Object> callBack) {
        UpgradeManager.create(activity).checkUpgrade(activity, false, false, new
                UpgradeCallback() {
                    @Override
                    public void onFinished() {
                        callBack.onCallBack(40961, null);
                    }
                });
    }

    /**
     * Returns at the first unfinished slot, so the end is reached only when every slot is true.
     */
    private static void checkTaskComplete(boolean[] taskCompleteMonitor, ICallBack<Object> callBack) {
        for (boolean complete : taskCompleteMonitor) {
            if (!complete) {
                return;
            }
        }
        //全部完成才会来到这里
        EventReport.reportAppEvent("app_load_upgrade", "complete");
        callBack.onCallBack(40961, null);
    }

}
