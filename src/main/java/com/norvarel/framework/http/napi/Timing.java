/*
 * Start and end times of one request, as marked around its call.
 */
package com.norvarel.framework.http.napi;

public interface Timing {

    long getStartTime();

    long getEndTime();
}
