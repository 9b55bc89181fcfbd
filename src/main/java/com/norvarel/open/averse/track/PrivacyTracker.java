/*
 * Sends page, event and action strings to DataTracker only while the manager's data tracking
 * switch is on; before init that switch reads false, so nothing is sent. trackShow and trackClick
 * only fix the action.
 */
package com.norvarel.open.averse.track;

import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.platform.datatracker.DataTracker;

public class PrivacyTracker {

    public static void trackShow(String page, String event){
        track(page, event, TrackConstants.ACTION_SHOW);
    }

    public static void track(String page, String event, String action){
        if(PrivacyManager.getInstance().isDataTrackerEnable()){
            DataTracker
                    .newEvent()
                    .page(page)
                    .event(event)
                    .action(action)
                    .track();
        }
    }

    public static void trackClick(String page, String event){
        track(page, event, TrackConstants.ACTION_CLICK);
    }
}
