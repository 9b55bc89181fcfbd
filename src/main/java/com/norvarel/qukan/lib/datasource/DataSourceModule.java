/*
 * Process-wide module that exposes the app's key-value store under the name datasource, version 1.
 * getInstance builds the singleton from the first context passed, and getStore wraps the shared
 * PrefsStore for the qk_app file in a fresh PrefsAccessor on each call.
 */
package com.norvarel.qukan.lib.datasource;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norvarel.framework.core.model.Module;
import com.norvarel.framework.http.napi.util.NapiUtil;
import com.norvarel.qukan.lib.datasource.a.PrefsAccessor;
import com.norvarel.qukan.lib.datasource.a.PrefsStore;

public class DataSourceModule implements Module, DataSource {


    private static final String TAG = DataSourceModule.class.getName();
    private Context context;

    @SuppressLint("StaticFieldLeak")
    private static DataSourceModule instance;


    private DataSourceModule(Context context) {
        this.context = context;
    }


    public static synchronized DataSourceModule getInstance(Context context) {
        // Runs on every call, before the null check, so each caller's context reaches NapiUtil
        // even after the singleton exists.
        NapiUtil.init(context);
        if (instance == null) {
            instance = new DataSourceModule(context);
        }
        return instance;
    }



    /*********************** 存储入口 ***********************/

    @Override
    public PrefsAccessor getStore() {
        // PrefsStore keeps whichever name its first caller passed, so this name only counts if
        // this is that first call.
        return PrefsAccessor.of(PrefsStore.getInstance(context, "qk_app"));
    }

    /*********************** 模块基本信息***********************/
    @Override
    public String moduleName() {
        return "datasource";
    }

    @Override
    public int moduleVersion() {
        return 1;
    }
}
