package com.quaveza.gcenter.sdk.provider;

import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackerProviderTest {

    /**
     * The first upload to the collector at host that contains every marker, once it has come (the
     * app's start-up events are uploaded too), or "" when none comes. The queue is flushed every
     * half second meanwhile, since some callers track from a worker thread.
     */
    public static String upload(StandInServer server, String host, String... markers) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (StandInServer.Received upload : server.received(host, "/report")) {
                boolean all = true;
                for (String marker : markers) {
                    all &= upload.text().contains(marker);
                }
                if (all) {
                    return upload.text();
                }
            }
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            if (i % 50 == 49) {
                DataTracker.newEvent().event("flush").trackImmediate();
            }
        }
        return "";
    }

    /**
     * DataTracker with the app's registered provider, as the app's start gives it.
     */
    public static StandInServer collector() {
        StandInServer server = StandInServer.start();
        DataTracker.init(RuntimeEnvironment.getApplication(), ServiceLocator.getService(IDataTrackerProvider.class));
        return server;
    }

    @Test
    public void aTrackedEventIsUploadedToTheCollector() throws Exception {
        StandInServer server = collector();
        String page = "home" + System.nanoTime();

        DataTracker.newEvent().page(page).event("open").trackImmediate();
        String body = upload(server, "log.example", "\"page\":\"" + page + "\"");

        assertTrue(body, body.matches("\\[\\{\"page\":\"" + page + "\",\"event\":\"open\",\"topic\":\"log_zq2048\",.*\\}\\]"));
    }
}
