/*
 * Checks what GameApplication does as the process's application. After start-up the ad manager has
 * a factory, and activities are tracked so that GCActivityManager can finish them all.
 * attachBaseContext alone registers a new instance with App. The tracker's per-use stay event
 * starts no earlier than the first page opened after the previous stay ended. tearDown puts
 * Robolectric's application back into App, because the first test registers a separately created
 * instance.
 */
package com.quaveza.gcenter.sdk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.platform.datatracker.DataTracker;
import com.quaveza.gcenter.sdk.ads.CpcAdManager;
import com.quaveza.gcenter.sdk.provider.TrackerProviderTest;
import com.quaveza.gcenter.sdk.single.GCActivityManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @After
    public void tearDown() {
        App.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theColdStartReadiesTheAdSdkAndTracksActivities() {
        GameApplication running = (GameApplication) RuntimeEnvironment.getApplication();
        // The factory is already set by the time the test runs, with no call from the test.
        assertNotNull(CpcAdManager.getInstance().getFactory());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity built after start-up is finished by finishAllActivity, so the
        // application registered it.
        GCActivityManager.getInstance().finishAllActivity();
        assertTrue(activity.isFinishing());

        // on a device ActivityThread knows the app only once it has attached: App must not wait for that
        GameApplication attaching = new GameApplication();
        // Called through reflection because attachBaseContext is protected.
        ReflectionHelpers.callInstanceMethod(attaching, "attachBaseContext",
                ClassParameter.from(Context.class, running.getBaseContext()));
        assertSame(attaching, App.getApplication());
    }

    @Test
    public void aStayStartsWhenItsFirstPageOpens() throws Exception {
        StandInServer server = TrackerProviderTest.collector();
        // a page opened and left for the background: ends any stay an earlier test left open
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // Flushes now, so the stay closed above is sent before the measured stay begins.
        DataTracker.newEvent().event("flush").trackImmediate();
        // Taken before the page opens; the stay's start_time must not be earlier.
        long opened = System.currentTimeMillis();
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // A unique page name lets upload pick out this test's flush among any others.
        String page = "stay" + System.nanoTime();
        DataTracker.newEvent().page(page).event("flush").trackImmediate();

        // TrackerProviderTest.upload returns the uploaded events as JSON array text.
        JSONArray events = new JSONArray(TrackerProviderTest.upload(server, "log.example", page, "app_per_use_long"));
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getString("event").equals("app_per_use_long")) {
                long start = events.getJSONObject(i).getJSONObject("extend_info").getLong("start_time");
                // Each stay event in the batch is checked; on failure the message shows both
                // times.
                assertTrue(start + " < " + opened, start >= opened);
            }
        }
    }
}
