package com.norvarel.framework.http.napi;

/**
 * The handle of one sent request.
 */
public interface RequestHolder {

    boolean isCanceled();

    /**
     * The handler then receives onCancel instead of any other result.
     */
    void cancel();

    Timing timing();
}
