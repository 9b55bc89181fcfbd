/*
 * Contract for issuing HTTP calls: executeSync blocks and returns the response as a String, while
 * the execute variants report through an HttpRequestHandler and return a RequestHolder for the
 * call.
 */
package com.norvarel.framework.http.napi;

import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpClient {

    String executeSync(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException;

    RequestHolder execute(Method method, String url, Map<String, String> headers, List<NameValueUtils.NameValuePair> params, Configure configure, HttpRequestHandler handler);
    RequestHolder executeRaw(String url, Map<String, String> headers, String content, HttpRequestHandler handler);
    RequestHolder execute(HttpRequest request, HttpRequestHandler handler);
}
