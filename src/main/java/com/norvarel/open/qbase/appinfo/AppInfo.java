/*
 * Static helpers that look up the AppConfig service through ServiceLocator on every call and read
 * one app value from it. When no service is registered, the string getters return an empty string
 * and isDebugMode returns false, so callers get a non-null result without checking for the service
 * themselves.
 */
package com.norvarel.open.qbase.appinfo;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.qbase.AppConfig;

/**
 * 获取APP相关信息
 */

public class AppInfo {

	public static String getNativeId() {
		AppConfig appService = getAppService();
		return appService == null ? "" : appService.getNativeId();
	}

	public static String getVersionAdminId() {
		AppConfig appService = getAppService();
		return appService == null ? "" : appService.getVersionAdminId();
	}

	public static String getAntiSpyId() {
		AppConfig appService = getAppService();
		return appService == null ? "" : appService.getAntiSpyId();
	}

	public static String getAppNameId() {
		AppConfig appService = getAppService();
		return appService == null ? "" : appService.getAppNameId();
	}

	public static boolean isDebugMode() {
		AppConfig appService = getAppService();
		return appService != null && appService.isDebugMode();
	}

	public static String getFlavor() {
		AppConfig appService = getAppService();
		return appService == null ? "" : appService.getFlavor();
	}

	/**
	 * The service is looked up anew on each call rather than cached, so a service registered after
	 * this class loads is still found.
	 */
	private static AppConfig getAppService() {
		return ServiceLocator.getService(AppConfig.class);
	}
}
