package com.norvarel.framework.http.param;

/**
 * Source of request parameters looked up by key, and of the User-Agent string.
 */
public interface HttpParamProvider {
    Object getParam(String key);

    String getUserAgent();
}
