/*
 * Sets the User-Agent header on each request from UserAgentBuilder and, when cookies are disabled
 * in the shared BaseConfig, removes any Cookie header before passing the request on.
 */
package com.norvarel.framework.http.interceptor;

import java.io.IOException;

import com.norvarel.framework.http.basic.BaseConfig;
import com.norvarel.framework.http.util.UserAgentBuilder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @desc 设置http 请求 useragent
 */

public class UserAgentInterceptor implements Interceptor {
    private BaseConfig basicConfig = BaseConfig.getInstance();

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request original = chain.request();

        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.header("User-Agent", UserAgentBuilder.buildUserAgent());

        // The flag is read on every request, so changing it takes effect from the next call.
        if(!basicConfig.enableCookie){
            requestBuilder.removeHeader("Cookie");
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

}
