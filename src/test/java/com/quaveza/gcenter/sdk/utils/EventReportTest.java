package com.quaveza.gcenter.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.HttpRequestCallback;
import com.norvarel.platform.datatracker.IDataTrackerProvider;
import com.norvarel.platform.datatracker.IStrategy;
import com.quaveza.gcenter.sdk.entity.GCenterRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {

    static class Provider implements IDataTrackerProvider, IStrategy {
        final List<String> bodies = new ArrayList<>();

        @Override public boolean isDebugMode() { return true; }
        @Override public String getVestName() { return "vest"; }
        @Override public long getGlobalTimestamp() { return 1; }
        @Override public String getMemberId() { return ""; }
        @Override public IStrategy getTrackerStrategy() { return this; }
        @Override public String getInnoTopic() { return "inno"; }
        @Override public String getInnoServerAddress() { return "https://inno.example/log"; }
        @Override public String getDefaultTopic() { return "default"; }
        @Override public String getServerAddress() { return "https://tracker.example/log"; }
        @Override public long getPostPeriodSeconds() { return 3600; }
        @Override public int getBatchEventCount() { return 10; }
        @Override public int getPostMaxEventCount() { return 10; }

        @Override
        public void postString(String url, Map<String, String> headers, String body, HttpRequestCallback callback) {
            bodies.add(body);
            callback.onSuccess(200, "");
        }
    }

    @Test
    public void aRoleReportReachesTheAnalyticsCollectorWithTheRole() {
        Provider provider = new Provider();
        DataTracker.init(RuntimeEnvironment.getApplication(), provider);
        GCenterRoleInfo role = new GCenterRoleInfo.Builder().setRoleID("r7").setServerName("s1").build();

        EventReport.reportGameInfoEvent(role.toMap());

        JsonObject event = JsonParser.parseString(provider.bodies.get(0)).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("NAGame/Game", event.get("page").getAsString());
        assertEquals("game_report", event.get("event").getAsString());
        assertEquals("pool3d2048", event.get("app").getAsString());
        JsonObject extra = event.getAsJsonObject("extend_info");
        assertEquals("r7", extra.get("roleID").getAsString());
        assertEquals("s1", extra.get("serverName").getAsString());
        assertEquals("gc2048", extra.get("app_id").getAsString());
    }
}
