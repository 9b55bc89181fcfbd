/*
 * Moves requests for listed hosts onto https at two levels. filter edits the URL string of a
 * framework HttpRequest, and intercept rewrites the OkHttp request inside the client chain. Both
 * return the request untouched while the host list is empty. One lazily created instance holds the
 * list, so both paths see the same hosts.
 */
package com.norvarel.framework.http.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.RequestFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HttpsInterceptor implements RequestFilter, Interceptor {

    private static HttpsInterceptor instance;
    /**
     * Hosts are matched by exact string equality through contains, so a listed parent domain does
     * not cover its subdomains.
     */
    private List<String> hosts = new ArrayList<>();

    private HttpsInterceptor() { }

    public static HttpsInterceptor getInstance() {
        if (instance == null) {
            synchronized (HttpsInterceptor.class) {
                if (instance == null) {
                    instance = new HttpsInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * Only the scheme is changed; host, path and query are carried over by rebuilding from the
     * existing URL.
     */
    private Request upgradeToHttps(Request request) {
        String host = request.url().host();
        if (hosts.contains(host)) {
            return request.newBuilder()
                    .url(request.url().newBuilder()
                            .scheme("https")
                            .build())
                    .build();
        }

        return request;
    }

    @Override
    public HttpRequest filter(HttpRequest request) {
        if (hosts == null || hosts.isEmpty()) {
            return request;
        }

        String originUrl = request.url();
        if (TextUtils.isEmpty(originUrl)) {
            return request;
        }

        Uri uri = Uri.parse(originUrl);
        if (uri == null) {
            return request;
        }

        String host = uri.getHost();
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
            return request;
        }

        if (!scheme.equals("https") && hosts.contains(host)) {
            // turn "http" into "https"
            StringBuilder sb = new StringBuilder(originUrl);
            sb.insert(4, 's');
            request.setUrl(sb.toString());
        }

        return request;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // The isHttps check means upgradeToHttps only ever sees plain http requests.
        if (!original.isHttps() && hosts != null && !hosts.isEmpty()) {
            original = upgradeToHttps(original);
        }

        return chain.proceed(original);
    }
}
