package com.norvarel.framework.http.napi.handler;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;

/**
 * A handler of text responses: override either onSuccess; the Object form hands the body on to
 * the String form.
 */
public abstract class HttpRequestHandler extends com.norvarel.framework.http.napi.HttpRequestHandler.DefaultHttpRequestHandler {

    @Override
    public Object dispatchResponse(HttpRequest request, HttpResponse response) throws Throwable {
        return ResponseUtils.parseToString(response);
    }

    @Override
    public void onSuccess(HttpRequest request, int statusCode, Object result) {
        onSuccess(request, statusCode, (String) result);
    }

    public void onSuccess(HttpRequest request, int statusCode, String result) {
    }
}
