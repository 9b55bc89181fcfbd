/*
 * Holds the upgrade-check URL, built once at class load from a debug or release base URL plus the
 * AppInfo version admin id.
 */
package com.norvarel.open.qbase.upgrade;

import com.norvarel.open.qbase.BaseApplication;
import com.norvarel.open.qbase.appinfo.AppInfo;

public class UpgradeConfig {
    public static final String BASE_URL = BaseApplication.isDebug() ? "http://upgrade-test.example" : "https://upgrade.example";
    public static String updateUrl = BASE_URL + "/app/update/" + AppInfo.getVersionAdminId();
}
