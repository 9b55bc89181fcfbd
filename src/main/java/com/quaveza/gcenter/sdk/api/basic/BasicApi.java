/*
 * Provides the shared request plumbing for the API classes. getNameValuePair and getHeaders attach
 * the common device, app and SDK identifiers. callMethod sends the request through NapiModule and
 * turns the response string into a BasicResponse<T>. Callers build their params, then call
 * getNameValuePair and getHeaders, then callMethod. The callback gets onSuccess only when the body
 * parses and its code is 0, onFailed for any other outcome, and onCancel when the request is
 * cancelled.
 */
package com.quaveza.gcenter.sdk.api.basic;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.DeviceInfo;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.single.GCBuildConfigManager;
import com.quaveza.gcenter.sdk.utils.GCenterAppTools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasicApi {
    private static final String TAG = BasicApi.class.getSimpleName();

    protected static <T> void callMethod(Method method, String url, Map<String, String> headers,
                                         List<NameValueUtils.NameValuePair> nameValuePairs, final IRequestCallback<BasicResponse<T>> callback, final Class<T> clazz) {
        NapiModule.getInstance().execute(method, url, headers, nameValuePairs, new HttpRequestHandler() {
            @Override
            public void onSuccess(@NonNull HttpRequest request, int statusCode, String response) {
                Logger.debug(TAG, "callMethod onSuccess  statusCode = " + statusCode + " response = " + response);
                // With a null callback the response is only logged and never parsed.
                if (callback != null) {
                    // The anonymous ParameterizedType describes BasicResponse<clazz> at runtime.
                    // The JSON parser needs it to build the generic payload as the concrete class,
                    // which the erased T cannot tell it.
                    BasicResponse<T> result = JSONUtils.fromJson(response, new ParameterizedType() {
                        @Override
                        public Type[] getActualTypeArguments() {
                            return new Class[]{clazz};
                        }

                        @Override
                        public Type getOwnerType() {
                            return null;
                        }

                        @Override
                        public Type getRawType() {
                            return BasicResponse.class;
                        }
                    });
                    // A null parse result, such as a body that is not valid JSON, is reported with
                    // the same generic message as a network failure.
                    if (result == null) {
                        callback.onFailed(new BasicApiException("网络返回异常，请稍后重试"));
                    } else {
                        // An HTTP success is not enough: the body's code must be 0. For example, a
                        // body with code 1001 reaches onFailed as BasicApiException(1001,
                        // message).
                        if (result.code == 0) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(new BasicApiException(result.code, result.message));
                        }
                    }
                }
            }

            @Override
            public void onFailed(@NonNull HttpRequest request, String errorMsg, Throwable throwable) {
                if (callback != null) {
                    callback.onFailed(new BasicApiException("网络返回异常，请稍后重试"));
                }
            }

            @Override
            public void onCancel(@NonNull HttpRequest request) {
                if (callback != null) {
                    callback.onCancel();
                }

            }

        });
    }

    /**
     * This overload defaults to GET, which most GameCenterApi calls rely on.
     */
    protected static <T> void callMethod(String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> nameValuePairs, final IRequestCallback<BasicResponse<T>> callback, final Class<T> clazz) {
        callMethod(Method.Get, url, headers, nameValuePairs, callback, clazz);
    }

    protected static Map<String, String> getHeaders(Context context) {
        Map<String, String> headers = new HashMap<>(8);
        // Null identifiers become "", so the header map never holds a null value.
        headers.put("tuid", nullToEmpty(getTuid(context)));
        headers.put("oaid", nullToEmpty(getOaid()));
        return headers;
    }

    /**
     * The fixed fields are added first and the caller's params after them. The caller's values can
     * therefore only add pairs; they never remove a shared field.
     */
    protected static List<NameValueUtils.NameValuePair> getNameValuePair(Context context, HashMap<String, String> params) {
        NameValueUtils nameValueUtils = NameValueUtils.create();
        nameValueUtils.add("platform", GCBuildConfigManager.getGamePlatform());
        nameValueUtils.add("tk", nullToEmpty(getTk(context)));
        nameValueUtils.add("tuid", nullToEmpty(getTuid(context)));
        nameValueUtils.add("oaid", nullToEmpty(getOaid()));
        nameValueUtils.add("dc", nullToEmpty(DeviceInfo.getDeviceId(context)));
        nameValueUtils.add("source", GCBuildConfigManager.getGameSource());
        nameValueUtils.add("v", String.valueOf(GCenterAppTools.getVersionCode(context)));
        nameValueUtils.add("vn", nullToEmpty(GCenterAppTools.getVersionName(context)));
        nameValueUtils.add("shell_v", String.valueOf(GCBuildConfigManager.getSdkVersionCode()));
        nameValueUtils.add("shell_vn", nullToEmpty(GCBuildConfigManager.getSdkVersionName()));
        nameValueUtils.add("dtu", nullToEmpty(AppUtil.getDtu(context)));
        nameValueUtils.add("app_name", GCBuildConfigManager.getPackageNameAndroid());
        nameValueUtils.add("app_id", GCBuildConfigManager.getGameAppId());
        nameValueUtils.add("sdk_type", "na");

        // A null params map yields only the shared fields.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // TextUtils.isEmpty treats null and "" alike, so both kinds of value are skipped.
                if (!TextUtils.isEmpty(value)) {
                    nameValueUtils.add(key, value);
                }
            }
        }
        return nameValueUtils.build();
    }





    private static String getOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }

    private static String getTk(Context context) {
        // A null context gives the string "0" instead of calling InnoMain.
        return null == context ? "0" : InnoMain.loadInfo(context);
    }

    private static String getTuid(Context context) {
        // The same rule applies to tuid: a null context gives "0", and otherwise the value comes
        // from InnoMain.loadTuid.
        return null == context ? "0" : InnoMain.loadTuid(context);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
