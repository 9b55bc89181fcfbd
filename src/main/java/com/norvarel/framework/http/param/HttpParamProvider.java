package com.norvarel.framework.http.param;

/**
 * A request's address, and the parser of its response body.
 */
public interface HttpParamProvider {
    Object parseResponse(String response);

    String getUrl();
}
