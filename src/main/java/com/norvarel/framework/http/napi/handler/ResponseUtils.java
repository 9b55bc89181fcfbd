package com.norvarel.framework.http.napi.handler;

import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Resource;

import java.io.IOException;

public class ResponseUtils {

    /**
     * The whole body as text, or null when the response has none.
     */
    public static String parseToString(HttpResponse response) throws IOException {
        Resource body = response.body();
        return body == null ? null : body.string();
    }
}
