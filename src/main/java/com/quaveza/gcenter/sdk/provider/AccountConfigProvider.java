/*
 * Supplies the login SDK's app ids, keys, secret and host by reading gc_login_* string resources
 * from the application context each time a getter runs, so a changed resource takes effect without
 * code edits. Its annotation registers it as the singleton AppConfig service. The resource package
 * it reports is the app's own package name.
 */
package com.quaveza.gcenter.sdk.provider;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.login.config.AppConfig;
import com.norvarel.open.qbase.user.BaseLoginConfig;
import com.quaveza.gcenter.sdk.R;

/**
 * The game center's settings for the login SDK, from resources (gc_login_*). Its host is rerouted
 * to the stand-in server by the setting napi.backend, like every host.
 */
@QkServiceDeclare(api = AppConfig.class, singleton = true)
public class AccountConfigProvider extends BaseLoginConfig {

    /**
     * Taken once when the provider is built, so the application must already be available by then,
     * since every getter reads through this field.
     */
    private final Context context = App.getApplication();

    @Override
    public String getQQAppId() {
        return context.getString(R.string.gc_login_qq_app_id);
    }

    @Override
    public String getWxAppid() {
        return context.getString(R.string.gc_login_wx_app_id);
    }

    @Override
    public String getAppId() {
        return context.getString(R.string.gc_login_app_id);
    }

    @Override
    public String getAppSecret() {
        return context.getString(R.string.gc_login_app_secret);
    }

    @Override
    public String getHost() {
        return context.getString(R.string.gc_login_host);
    }

    @Override
    public String getCmccAppId() {
        return context.getString(R.string.gc_login_cmcc_app_id);
    }

    @Override
    public String getCmccAppKey() {
        return context.getString(R.string.gc_login_cmcc_app_key);
    }

    @Override
    public String getCuccAppId() {
        return context.getString(R.string.gc_login_cucc_app_id);
    }

    @Override
    public String getCuccAppKey() {
        return context.getString(R.string.gc_login_cucc_app_key);
    }

    /**
     * The running app's package name, the one whose R resources the getters above read.
     */
    @Override
    public String getResPackageName() {
        return context.getPackageName();
    }
}
