/*
 * Checks that the package's launch intent targets SplashActivity, that the launch screen starts
 * the game activity and finishes, and that it shows the version text. setUp starts StandInServer
 * before each test. nextStarted is also used by DeepLinkActivityTest to wait for the launch
 * screen's next activity.
 */
package com.quaveza.gcenter.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.R;
import com.zennevel.qtt.pool3d2048.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        StandInServer.start();
    }

    /**
     * The activity the launch screen opens once its start-up has run.
     */
    static Intent nextStarted(SplashActivity splash) throws InterruptedException {
        Intent next = null;
        // Each round sleeps 10 ms of real time so work on other threads can post back, then runs
        // 10 ms of main-looper time. The loop stops at the first started activity or after 500
        // rounds, about five seconds.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Null if nothing was started within the limit.
        return next;
    }

    @Test
    public void theLauncherOpensTheGameActivityAndFinishes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = nextStarted(splash);

        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theLaunchScreenShowsTheAppAndSdkVersions() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The version text is already set once setup has run, with no waiting on start-up.
        assertEquals("Gc.1.0.1.0.3", ((TextView) splash.findViewById(R.id.version)).getText().toString());
    }
}
