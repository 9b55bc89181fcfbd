/*
 * Turns one URL into an array of strings chosen by the implementation.
 */
package com.norvarel.framework.http.napi;

/**
 * 域名处理
 */

public interface HostResolver {

    String[] resolve(String url);
}
