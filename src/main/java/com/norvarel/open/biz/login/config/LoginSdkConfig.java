package com.norvarel.open.biz.login.config;

import com.norvarel.framework.core.service.ServiceLocator;

/**
 * The login SDK's view of the host's AppConfig (registered through ServiceLocator): WeChat app id
 * and debug flag; "" and false while no host config is registered.
 */
public class LoginSdkConfig {
    private static final LoginSdkConfig instance = new LoginSdkConfig();

    public static LoginSdkConfig getInstance() {
        return instance;
    }

    public AppConfig getAppConfig() {
        return ServiceLocator.getService(AppConfig.class);
    }

    public String getWxAppId() {
        AppConfig config = getAppConfig();
        return config == null ? "" : config.getWxAppid();
    }

    public boolean isDebug() {
        AppConfig config = getAppConfig();
        return config != null && config.isDebugMode();
    }
}
