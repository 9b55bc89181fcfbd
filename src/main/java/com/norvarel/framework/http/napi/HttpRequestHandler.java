/*
 * T links the two halves: dispatchResponse produces a T and onSuccess receives one.
 */
package com.norvarel.framework.http.napi;

/**
 * dispatchResponse turns the response into T on the network thread; the other methods receive the
 * outcome.
 */
public interface HttpRequestHandler<T> {

    /**
     * Declared to throw Throwable, so any parsing error can surface from here.
     */
    T dispatchResponse(HttpRequest request, HttpResponse response) throws Throwable;

    void onSuccess(HttpRequest request, int statusCode, T result);

    void onFailed(HttpRequest request, String message, Throwable error);

    void onCancel(HttpRequest request);

    void onDownloadProgress(HttpRequest request, long max, long current);

    void onUploadProgress(HttpRequest request, long max, long current);

    /**
     * Fixes T to Object and leaves both progress methods empty, so subclasses supply only the
     * parsing and the outcome methods.
     */
    abstract class DefaultHttpRequestHandler implements HttpRequestHandler<Object> {

        @Override
        public void onDownloadProgress(HttpRequest request, long max, long current) {
        }

        @Override
        public void onUploadProgress(HttpRequest request, long max, long current) {
        }
    }
}
