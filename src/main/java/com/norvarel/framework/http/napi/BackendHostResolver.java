package com.norvarel.framework.http.napi;

import android.text.TextUtils;

import okhttp3.HttpUrl;

/**
 * Sends every request to the backend named by the system property "napi.backend" (a base URL such
 * as http://127.0.0.1:8080): https://host/path?query becomes {base}/host/path?query. Without the
 * property, and for URLs already on the backend, URLs stay as written (resolve gives null).
 */
public class BackendHostResolver implements HostResolver {

    public static final String PROPERTY = "napi.backend";

    @Override
    public String[] resolve(String url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (TextUtils.isEmpty(base) || parsed == null || url.startsWith(base)) {
            return null;
        }
        String query = parsed.encodedQuery();
        return new String[]{base + "/" + parsed.host() + parsed.encodedPath() + (query == null ? "" : "?" + query)};
    }
}
