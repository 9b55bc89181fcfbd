package com.norvarel.platform.datatracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.NapiModule;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataTrackerTest {

    static class Provider implements IDataTrackerProvider, IStrategy {
        final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        boolean failNext;

        @Override public boolean isDebugMode() { return false; }
        @Override public String getVestName() { return "vest"; }
        @Override public long getGlobalTimestamp() { return 42; }
        @Override public String getMemberId() { return "m1"; }
        @Override public IStrategy getTrackerStrategy() { return this; }
        @Override public String getInnoTopic() { return "inno"; }
        @Override public String getInnoServerAddress() { return "https://inno.example/log"; }
        @Override public String getDefaultTopic() { return "default"; }
        @Override public String getServerAddress() { return "https://tracker.example/log"; }
        @Override public long getPostPeriodSeconds() { return 3600; }
        @Override public int getBatchEventCount() { return 3; }
        @Override public int getPostMaxEventCount() { return 2; }

        @Override
        public void postString(String url, Map<String, String> headers, String body, final HttpRequestCallback callback) {
            if (failNext) {
                failNext = false;
                callback.onFailed("down", null);
                return;
            }
            NapiModule.getInstance().executeRaw(url, headers, body, new HttpRequestHandler() {
                @Override
                public void onSuccess(HttpRequest request, int statusCode, String response) {
                    bodies.add(body);
                    callback.onSuccess(statusCode, response);
                }

                @Override
                public void onFailed(HttpRequest request, String message, Throwable error) {
                    callback.onFailed(message, error);
                }

                @Override
                public void onCancel(HttpRequest request) {
                    callback.onCancel();
                }
            });
        }

        void await(int count) throws InterruptedException {
            for (int i = 0; i < 500 && bodies.size() < count; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.on("tracker.example", "/log", r -> StandInServer.Reply.json("{\"code\":0}"));
    }

    @Test
    public void eventsAreBatchedByTheStrategyAndUploaded() throws Exception {
        Provider provider = new Provider();
        DataTracker.init(RuntimeEnvironment.getApplication(), provider);

        DataTracker.newEvent().app("game").page("home").event("open").action("show").track();
        DataTracker.newCmdEvent().topic("collect").cmd(5998).metric("1100").track();
        assertEquals(0, provider.bodies.size());
        DataTracker.newInnoEvent().page("home").event("open").track();
        provider.await(2);

        List<StandInServer.Received> received = server.received("tracker.example", "/log");
        assertEquals(2, provider.bodies.size());
        assertEquals("[{\"app\":\"game\",\"page\":\"home\",\"event\":\"open\",\"action\":\"show\",\"topic\":\"default\",\"time\":42,\"member_id\":\"m1\",\"vest\":\"vest\"},"
                + "{\"topic\":\"collect\",\"cmd\":5998,\"metric\":\"1100\",\"time\":42,\"member_id\":\"m1\",\"vest\":\"vest\"}]", received.get(received.size() - 1).text());
        assertTrue(server.received("inno.example", "/log").get(0).text().contains("\"topic\":\"inno\""));
    }

    @Test
    public void aFailedUploadIsSentAgainWithTheNext() throws Exception {
        Provider provider = new Provider();
        DataTracker.init(RuntimeEnvironment.getApplication(), provider);
        provider.failNext = true;

        DataTracker.newEvent().event("first").trackImmediate();
        DataTracker.newEvent().event("second").trackImmediate();
        provider.await(1);

        assertEquals(1, provider.bodies.size());
        assertTrue(provider.bodies.get(0).matches("\\[\\{\"event\":\"first\".*\\},\\{\"event\":\"second\".*\\}\\]"));
    }
}
