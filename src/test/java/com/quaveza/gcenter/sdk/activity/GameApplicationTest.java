package com.quaveza.gcenter.sdk.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.quaveza.gcenter.sdk.ads.CpcAdManager;
import com.quaveza.gcenter.sdk.single.GCActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {

    @After
    public void tearDown() {
        App.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theColdStartReadiesTheAdSdkAndTracksActivities() {
        GameApplication running = (GameApplication) RuntimeEnvironment.getApplication();
        assertNotNull(CpcAdManager.getInstance().getFactory());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCActivityManager.getInstance().finishAllActivity();
        assertTrue(activity.isFinishing());

        // on a device ActivityThread knows the app only once it has attached: App must not wait for that
        GameApplication attaching = new GameApplication();
        ReflectionHelpers.callInstanceMethod(attaching, "attachBaseContext",
                ClassParameter.from(Context.class, running.getBaseContext()));
        assertSame(attaching, App.getApplication());
    }
}
