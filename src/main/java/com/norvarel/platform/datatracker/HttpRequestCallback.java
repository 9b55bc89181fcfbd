/*
 * How postString reports back; DataTracker requeues on cancel, failure or a non-2xx status.
 */
package com.norvarel.platform.datatracker;

public interface HttpRequestCallback {

    void onSuccess(int statusCode, String response);

    void onCancel();

    void onFailed(String message, Throwable error);
}
