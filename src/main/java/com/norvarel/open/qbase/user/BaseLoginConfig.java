/*
 * Partial login configuration: debug mode and flavor come from AppInfo. postString performs the
 * login HTTP POST through NapiModule and passes the outcome to a LoginCallback. Concrete
 * subclasses supply the remaining members of the login AppConfig.
 */
package com.norvarel.open.qbase.user;

import android.support.annotation.NonNull;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.config.AppConfig;
import com.norvarel.open.qbase.appinfo.AppInfo;

import java.util.Map;

/**
 * 登录接入方提供的必要配置
 */
public abstract class BaseLoginConfig implements AppConfig {
    @Override
    public boolean isDebugMode() {
       return AppInfo.isDebugMode();
    }

    public String getFlavor() {
        return AppInfo.getFlavor();
    }


    /**
     * HTTP Post
     * @param url
     * @param headers
     * @param postText
     * @param callback
     */
    @Override
    public void postString(String url, Map<String, String> headers, String postText, LoginCallback callback) {
        // The post text is sent raw with the given headers, and each handler method ignores a null
        // callback.
        NapiModule.getInstance().executeRaw(url,headers,postText, new HttpRequestHandler() {
            public void handleSuccess(@NonNull HttpRequest request, int statusCode, String data) {
                if(callback !=null){
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onCancel(@NonNull HttpRequest request) {
                if (callback != null) {
                    // Cancellation is reported to the callback separately from failure.
                    callback.onCancel();
                }
            }

            @Override
            public void onSuccess(@NonNull HttpRequest request, int statusCode, Object data) {
                // The payload is cast to String and delivered through handleSuccess.
                handleSuccess(request,statusCode,(String)data);

            }

            @Override
            public void onFailed(@NonNull HttpRequest request, String msg, Throwable error) {
                if (callback !=null){
                    // Only the throwable is passed on; msg is not forwarded to the callback.
                    callback.onFailed(error);
                }
            }
        });
    }


}
