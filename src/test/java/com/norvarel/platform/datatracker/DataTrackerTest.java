/*
 * Exercises DataTracker's batching: events sent with track wait until a trackImmediate call, which
 * uploads them together, and a failed upload is retried along with the next one. collector and
 * upload come from TrackerProviderTest, and the tests use upload to read back the body posted to a
 * host that contains their marker. Markers built from System.nanoTime keep this test's events
 * apart from earlier ones and from those of the app's start.
 */
package com.norvarel.platform.datatracker;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.upload;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.http.napi.BackendHostResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DataTrackerTest {

    @Test
    public void queuedEventsGoWithTheNextImmediateOneEachToItsCollector() throws Exception {
        StandInServer server = collector();
        // The nanoTime suffix makes the page name unique within this run.
        String page = "home" + System.nanoTime();

        DataTracker.newEvent().app("game").page(page).event("open").action("show").track();
        DataTracker.newCmdEvent().topic("collect").cmd(5998).metric("1100").track();
        // the app's start may upload its own events meanwhile
        for (StandInServer.Received upload : server.received("log.example", "/report")) {
            // No upload may carry this page before trackImmediate, which shows that track only
            // queued it.
            assertFalse(upload.text().contains(page));
        }
        // The inno event is expected at a separate collector host, inno-log.example, with its own
        // topic.
        DataTracker.newInnoEvent().page(page).event("open").trackImmediate();

        String body = upload(server, "log.example", page);
        // Expected shape: an optional leading event, then the queued page event with topic
        // log_zq2048 added, then the cmd event, in the order they were tracked.
        assertTrue(body, body.matches("\\[(\\{.*\\},)?\\{\"app\":\"game\",\"page\":\"" + page + "\",\"event\":\"open\",\"action\":\"show\",\"topic\":\"log_zq2048\",.*\\},"
                + "\\{\"topic\":\"collect\",\"cmd\":5998,\"metric\":\"1100\",.*\\}\\]"));
        assertTrue(upload(server, "inno-log.example", page).contains("\"topic\":\"inno_zq2048\""));
    }

    @Test
    public void aFailedUploadIsSentAgainWithTheNext() throws Exception {
        StandInServer server = collector();
        String first = "first" + System.nanoTime();
        int closedPort;
        // Binding port 0 picks a free port; once the socket is closed nothing listens there, so
        // the first upload fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Points the backend host resolver at the closed port so this upload cannot connect.
        System.setProperty(BackendHostResolver.PROPERTY, "http://127.0.0.1:" + closedPort);
        DataTracker.newEvent().event(first).trackImmediate();
        // About half a second of sleeps and idles lets the failed attempt finish before the next
        // step.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        StandInServer.start();
        DataTracker.newEvent().event("second").trackImmediate();

        // The body read back must carry the failed first event ahead of the second one.
        String body = upload(server, "log.example", first);
        // events the app's start queued before may go first
        assertTrue(body, body.matches("\\[(\\{.*\\},)?\\{\"event\":\"" + first + "\".*\\},\\{\"event\":\"second\".*\\}\\]"));
    }
}
