/*
 * The states of a download that progress events carry; UNKNOWN is the default.
 */
package com.norvarel.framework.http.download;

public enum Status {
    UNKNOWN, RUNNING, COMPLETED, CANCELLED
}
