/*
 * Response with a status code and a body; NapiModule closes it when a request is canceled.
 */
package com.norvarel.framework.http.napi;

import java.io.Closeable;

public interface HttpResponse extends Closeable {

    int statusCode();

    //---- Body operation

    Resource body();
}
