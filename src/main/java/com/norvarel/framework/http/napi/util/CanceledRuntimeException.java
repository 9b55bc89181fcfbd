package com.norvarel.framework.http.napi.util;

/**
 * Thrown while a response is read after its request was canceled.
 */
public class CanceledRuntimeException extends RuntimeException {

    public CanceledRuntimeException(Throwable cause) {
        super(cause);
    }
}
