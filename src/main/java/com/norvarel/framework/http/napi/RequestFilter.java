/*
 * Takes a request before it is sent and returns the request to send in its place.
 */
package com.norvarel.framework.http.napi;

public interface RequestFilter {

    HttpRequest filter(HttpRequest request);
}
