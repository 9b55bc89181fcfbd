/*
 * Abstract base for data-tracker providers that fills in the common IDataTrackerProvider methods.
 * Debug mode and member id come from AppInfo and MemberInfo, timestamps come from the device
 * clock, and uploads go through NapiModule.executeRaw with each outcome forwarded to the given
 * HttpRequestCallback. Subclasses supply the remaining provider methods and may override these
 * defaults.
 */
package com.norvarel.open.qbase.tracker;

import android.support.annotation.NonNull;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.open.qbase.appinfo.AppInfo;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;

import java.util.Map;

/**
 * 埋点实现基类，整合常用属性／方法。
 */

public abstract class BaseTrackerProvider implements IDataTrackerProvider {
	/**
	 * 获取debug模式
	 * @return boolean 是否是debug模式
	 */
	@Override
	public boolean isDebugMode() {
		return AppInfo.isDebugMode();
	}

	/**
	 * 获取渠道名称
	 */
	@Override
	public String getVestName() {
		return null;
	}

	@Override
	public long getGlobalTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * post string 到上报服务器
	 */
	@Override
	public void postString(String url, Map<String,String> headers, String body, final HttpRequestCallback callback) {
		// Adapts the Napi handler to the tracker callback; every outcome is forwarded only when a
		// callback was passed, so a null callback makes the post fire-and-forget.
		NapiModule.getInstance().executeRaw(url, headers, body, new HttpRequestHandler() {
			public void onStringSuccess(@NonNull HttpRequest request, int statusCode, String response) {
				if (callback != null) {
					callback.onSuccess(statusCode, response);
				}
			}

			@Override
			public void onCancel(@NonNull HttpRequest request) {
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onFailed(@NonNull HttpRequest request, String message, Throwable error) {
				if (callback != null) {
					callback.onFailed(message, error);
				}
			}

			// The generic success path casts the response to String and reuses onStringSuccess, so
			// the response is expected to be a String here.
			@Override
			public void onSuccess(@NonNull HttpRequest request, int statusCode, Object response) {
				onStringSuccess(request, statusCode, (String) response);
			}
		});
	}

	@Override
	public String getMemberId() {
		return MemberInfo.getMemberId();
	}

	/**
	 * 默认的临界事件上报策略
	 */
	@Override
	public IStrategy getTrackerStrategy() {
		// A new strategy object is returned per call: post every 60 seconds, with the batch size
		// and the per-post maximum both set to 20 events.
		return new IStrategy() {
			@Override
			public long getPostPeriodSeconds() {
				return 60;
			}

			@Override
			public int getBatchEventCount() {
				return 20;
			}

			@Override
			public int getPostMaxEventCount() {
				return 20;
			}
		};
	}

}
