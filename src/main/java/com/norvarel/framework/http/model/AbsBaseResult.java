package com.norvarel.framework.http.model;

/**
 * A server's answer that tells whether it succeeded.
 */
public abstract class AbsBaseResult {

    public abstract boolean success();

    public abstract int code();

    public abstract String message();
}
