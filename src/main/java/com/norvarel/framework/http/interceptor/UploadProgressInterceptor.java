/*
 * Wraps each outgoing request body in a ProgressRequestBody bound to one HttpCallback, so upload
 * progress can be reported while the body is written. Requests without a body pass through
 * unchanged.
 */
package com.norvarel.framework.http.interceptor;

import com.norvarel.framework.http.body.ProgressRequestBody;
import com.norvarel.framework.http.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc 上传进度拦截器
 */

public class UploadProgressInterceptor implements Interceptor {
    private HttpCallback progressListener;

    public UploadProgressInterceptor(HttpCallback progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        // There is nothing to wrap or measure without a body, as with a typical GET.
        if (originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        }
        // Reusing the original method keeps the verb and changes only the body.
        Request progressRequest = originalRequest.newBuilder()
                .method(originalRequest.method(), new ProgressRequestBody(originalRequest.body(), progressListener))
                .build();
        return chain.proceed(progressRequest);
    }
}
