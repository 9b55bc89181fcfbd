/*
 * Copies a fixed set of header name/value pairs onto every outgoing OkHttp request, then hands the
 * rebuilt request on to the rest of the chain.
 */
package com.norvarel.framework.http.interceptor;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加默认header信息
 */
class HeaderInterceptor implements Interceptor {

    final Map headerMap;

    /**
     * The map is stored by reference, so later changes to it show up in later requests; it must be
     * non-null because intercept iterates it without a check.
     */
    HeaderInterceptor(Map<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder();
        Iterator<Entry<String,String>> iterator = headerMap.entrySet().iterator();
        while (iterator.hasNext()){
            Entry<String,String> entry = iterator.next();
            // header() replaces any value already set under the same name, so these defaults
            // override headers the caller set.
            requestBuilder.header(entry.getKey(), entry.getValue());
        }

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
