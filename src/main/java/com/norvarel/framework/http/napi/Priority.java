/*
 * Request priority levels; MIDDLE is the only one defined.
 */
package com.norvarel.framework.http.napi;

public enum Priority {
    MIDDLE
}
