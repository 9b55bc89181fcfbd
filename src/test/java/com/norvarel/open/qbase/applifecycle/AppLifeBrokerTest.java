/*
 * Checks that AppLifeBroker, registered for activity lifecycle callbacks, sees an activity go to
 * the background and come back, and reports that warm start to the log collector. A Lifecycle
 * listener records the broker's callbacks in order. The uploads to the collector are then polled
 * until the warm-start event shows up. Uploads received before the test began are skipped by
 * counting them first.
 */
package com.norvarel.open.qbase.applifecycle;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.c.Lifecycle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppLifeBrokerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so tearDown can unregister it.
     */
    private AppLifeBroker broker;

    @After
    public void tearDown() {
        // Unregistered so activities of later tests do not reach this broker.
        app.unregisterActivityLifecycleCallbacks(broker);
    }

    @Test
    public void aWarmStartAfterBackgroundIsReported() throws Exception {
        StandInServer server = collector();
        // Uploads already received are counted so only the ones from this test are read later.
        int before = server.received("inno-log.example", "/report").size();
        // Nulled so getInstance builds a new broker with no earlier listeners.
        ReflectionHelpers.setStaticField(AppLifeBroker.class, "instance", null);
        broker = AppLifeBroker.getInstance();
        List<String> calls = new ArrayList<>();
        broker.addLifecycle(new Lifecycle() {
            // Labels: onEnter is logged as "cold", onExit as "warm" and onRelease as "background".
            @Override public void onEnter() { calls.add("cold"); }
            @Override public void onExit() { calls.add("warm"); }
            @Override public void onRelease() { calls.add("background"); }
        });
        app.registerActivityLifecycleCallbacks(broker);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // Stopping the only activity sends the app to the background; starting and resuming it
        // again counts as the warm start.
        controller.pause().stop();
        controller.start().resume();
        assertEquals("[cold, background, warm]", calls.toString());
        // An immediate event makes the tracker upload now, so the queued warm-start event goes out
        // with it.
        DataTracker.newEvent().event("flush").trackImmediate();

        String uploads = "";
        // Polls for up to 500 rounds of 10 ms, each time joining every upload received since the
        // test began.
        for (int i = 0; i < 500 && !uploads.contains("activate_forground_warm_start"); i++) {
            Thread.sleep(10);
            uploads = "";
            List<StandInServer.Received> received = server.received("inno-log.example", "/report");
            for (StandInServer.Received upload : received.subList(before, received.size())) {
                uploads += upload.text();
            }
        }
        // The text is passed as the assert message, so a failure shows what was uploaded.
        assertTrue(uploads, uploads.contains("\"page\":\"AppLife\",\"event\":\"activate_forground_warm_start\",\"platform\":\"android\",\"topic\":\"inno_zq2048\""));
    }
}
