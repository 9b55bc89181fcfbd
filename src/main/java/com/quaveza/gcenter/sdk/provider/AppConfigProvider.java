/*
 * Implements AppConfig as a singleton service whose ids and flavor are read from gc_app_* string
 * resources on each call. Its debug flag is a boolean resource, so build variants change all of
 * these through resources alone.
 */
package com.quaveza.gcenter.sdk.provider;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.qbase.AppConfig;
import com.quaveza.gcenter.sdk.R;

/**
 * The app's ids and flags that AppInfo hands out, from resources (gc_app_*).
 */
@QkServiceDeclare(api = AppConfig.class, singleton = true)
public class AppConfigProvider implements AppConfig {

    private final Context context = App.getApplication();

    @Override
    public String getAntiSpyId() {
        return context.getString(R.string.gc_app_anti_spy_id);
    }

    @Override
    public String getAppNameId() {
        return context.getString(R.string.gc_app_name_id);
    }

    @Override
    public String getVersionAdminId() {
        return context.getString(R.string.gc_app_version_admin_id);
    }

    @Override
    public String getFlavor() {
        return context.getString(R.string.gc_app_flavor);
    }

    @Override
    public String getNativeId() {
        return context.getString(R.string.gc_app_native_id);
    }

    /**
     * Read as a bool resource rather than a string; because R.bool.gc_app_debug is referenced
     * directly, a missing resource fails at build time.
     */
    @Override
    public boolean isDebugMode() {
        return context.getResources().getBoolean(R.bool.gc_app_debug);
    }
}
