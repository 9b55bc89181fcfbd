package com.norvarel.framework.http.napi;

import java.util.Map;

public interface RequestBuilder {

    /**
     * A Post request that sends content as its body.
     */
    HttpRequest build(String url, Map<String, String> headers, String content);
}
