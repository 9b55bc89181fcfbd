/*
 * Checks that a callback given to PushHelper.whenReady before PushHelper.start runs only after the
 * main looper has been idled, and that one given afterwards gets the same open ID straight away.
 * The reset method clears the static started and ready flags both before and after each test, so
 * start can run again in the same process.
 */
package com.norvarel.open.qbase.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushHelperTest {

    // the app's start-up (GameApplication) starts PushHelper too: this test starts it itself
    @Before
    @After
    public void reset() {
        ((AtomicBoolean) ReflectionHelpers.getStaticField(PushHelper.class, "started")).set(false);
        ((AtomicBoolean) ReflectionHelpers.getStaticField(PushHelper.class, "ready")).set(false);
    }

    @Test
    public void whenReadyRunsOnceTheOpenIdHasArrived() {
        List<String> openIds = new ArrayList<>();
        // Registered before start, so the assertion after start expects nothing to have been
        // delivered yet.
        PushHelper.whenReady((openId, isNew, remark) -> openIds.add(openId + " " + isNew));
        PushHelper.start(RuntimeEnvironment.getApplication(), "m1", null, null);
        assertTrue(openIds.isEmpty());

        ShadowLooper.idleMainLooper();
        assertEquals(1, openIds.size());
        // Registered once ready, with no looper idle after it, so the next assertion expects it to
        // be called synchronously.
        PushHelper.whenReady((openId, isNew, remark) -> openIds.add(openId + " " + isNew));
        assertEquals(openIds.get(0), openIds.get(1));
        // The expected form is 32 lowercase hex characters, a space, then isNew printed as 1.
        assertTrue(openIds.get(0), openIds.get(0).matches("[0-9a-f]{32} 1"));
    }
}
