/*
 * Reads the build's settings on demand. Most come from the manifest's GC_* meta-data through
 * GCenterAppTools.getMetaData, while the package name, app name and two ids come from the
 * application context and its resources. Nothing is cached, so every getter reads from the
 * application again on each call.
 */
package com.quaveza.gcenter.sdk.single;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;

/**
 * The build's game settings: the manifest's GC_* meta-data, and the app ids the login SDK's
 * providers share (gc_app_* resources). A missing value reads "" (0 for the version code).
 */
public class GCBuildConfigManager {

    private static Context context() {
        return App.getApplication();
    }

    private static String meta(String key) {
        return GCenterAppTools.getMetaData(context(), key);
    }

    /**
     * The meta-data holds the code as text, so it is parsed. "15" gives 15, while null, "" or
     * "1.2" throw NumberFormatException and give 0.
     */
    public static int getSdkVersionCode() {
        try {
            return Integer.parseInt(meta("GC_SDK_VERSION_CODE"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getSdkVersionName() {
        return meta("GC_SDK_VERSION_NAME");
    }

    public static String getBuglyAppId() {
        return meta("GC_BUGLY_APP_ID");
    }

    public static String getUmengAppKey() {
        return meta("GC_UMENG_APP_KEY");
    }

    public static String getGamePlatform() {
        return meta("GC_GAME_PLATFORM");
    }

    public static String getGameSource() {
        return meta("GC_GAME_SOURCE");
    }

    public static String getGameAppId() {
        return meta("GC_GAME_APP_ID");
    }

    public static String getAppNameEn() {
        return meta("GC_APP_NAME_EN");
    }

    public static String getMaidianTopicid() {
        return meta("GC_MAIDIAN_TOPIC_ID");
    }

    public static String getPackageNameAndroid() {
        return context().getPackageName();
    }

    /**
     * Reads the same gc_app_name_id resource that AppConfigProvider returns from getAppNameId, so
     * the two always agree.
     */
    public static String getAppAccountId() {
        return context().getString(R.string.gc_app_name_id);
    }

    public static String getAppNameCn() {
        return context().getString(R.string.app_name);
    }

    /**
     * Reads the same resource as AppConfigProvider.getNativeId.
     */
    public static String getNativeId() {
        return context().getString(R.string.gc_app_native_id);
    }

    public static String getProtocolUserUrl() {
        return meta("GC_PROTOCOL_USER_URL");
    }

    public static String getProtocolCmccLoginUrl() {
        return meta("GC_PROTOCOL_CMCC_URL");
    }

    public static String getProtocolCuccLoginUrl() {
        return meta("GC_PROTOCOL_CUCC_URL");
    }

    public static String getProtocolCtccLoginUrl() {
        return meta("GC_PROTOCOL_CTCC_URL");
    }

    /**
     * RiskAverseProvider returns this value as its privacy URL.
     */
    public static String getProtocolPrivacyUrl() {
        return meta("GC_PROTOCOL_PRIVACY_URL");
    }
}
