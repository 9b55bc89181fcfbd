/*
 * Cache modes for requests; Disable is the only value.
 */
package com.norvarel.framework.http.napi;

public enum CacheType {
    Disable
}
