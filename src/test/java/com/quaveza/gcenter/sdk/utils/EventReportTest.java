/*
 * Checks that reportGameInfoEvent turns a role's map into a tracked event that is uploaded to the
 * analytics collector, with the role's fields in extend_info. It uses the collector and upload
 * helpers from TrackerProviderTest to initialise DataTracker and to find the upload that contains
 * this run's unique role id.
 */
package com.quaveza.gcenter.sdk.utils;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.upload;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.platform.datatracker.DataTracker;
import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    @Test
    public void aRoleReportReachesTheAnalyticsCollectorWithTheRole() throws Exception {
        StandInServer server = collector();
        // nanoTime makes the role id unique to this run, so uploads from other tests are never
        // matched.
        String roleId = "r" + System.nanoTime();
        GCenterRoleInfo role = new GCenterRoleInfo.Builder().setRoleID(roleId).setServerName("s1").build();

        EventReport.reportGameInfoEvent(role.toMap());
        // A flush event is tracked immediately to push the queued role report out to the
        // collector.
        DataTracker.newEvent().event("flush").trackImmediate();

        JsonObject event = null;
        // One upload can hold several events, and the last one mentioning the role id is kept. If
        // none matches, event stays null and the assertions below throw NullPointerException.
        for (JsonElement sent : JsonParser.parseString(upload(server, "log.example", roleId)).getAsJsonArray()) {
            if (sent.toString().contains(roleId)) {
                event = sent.getAsJsonObject();
            }
        }
        assertEquals("NAGame/Game", event.get("page").getAsString());
        assertEquals("game_report", event.get("event").getAsString());
        assertEquals("pool3d2048", event.get("app").getAsString());
        JsonObject extra = event.getAsJsonObject("extend_info");
        assertEquals(roleId, extra.get("roleID").getAsString());
        assertEquals("s1", extra.get("serverName").getAsString());
        assertEquals("gc2048", extra.get("app_id").getAsString());
    }
}
