/*
 * Drives the splash ad overlay through the timings in the served ad config: game_loading_time,
 * process_bar_time, screen_ad_skip and screen_ad_slot. Each test changes values in the config map
 * that the server serves, opens the ad through GCenterSDK on a new activity and waits until the
 * overlay leaves the content view. tearDown restores the defaults and unpauses the Choreographer
 * so later tests see the usual config. The assertions check the ad text, the skip button's
 * visibility, that the overlay detached, and that hide was reported exactly once.
 */
package com.quaveza.gcenter.sdk.view;

import static com.quaveza.gcenter.sdk.ads.SplashAdHelperTest.loadStartConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.ads.SplashAdController;
import com.quaveza.gcenter.sdk.interfaces.IGCViewStateListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.GameCenterEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdViewTest {

    /**
     * The endpoints' adConfig is the map the server serves, so values put here are what
     * loadStartConfig receives.
     */
    private final Map<String, Object> adConfig = StandInServer.start().endpoints(GameCenterEndpoints.class).adConfig;

    @After
    public void tearDown() {
        ShadowChoreographer.setPaused(false);
        // The restored defaults are 6000, 15000 and 6000 ms and the slot "gc-splash-2048".
        adConfig.put("game_loading_time", 6000);
        adConfig.put("process_bar_time", 15000);
        adConfig.put("screen_ad_skip", 6000);
        adConfig.put("screen_ad_slot", "gc-splash-2048");
    }

    /** The overlay times its skip button by the wall clock and its countdown by the main looper's. */
    private static void wait(int steps) throws InterruptedException {
        // Each step sleeps 20 ms of wall time and advances the main looper 100 ms; ten steps are
        // therefore 200 ms of wall clock and one second of looper time.
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Opens the splash ad on a new screen with the served config; returns the overlay once gone. */
    private static SplashAdView openUntilGone(List<String> hides) throws Exception {
        loadStartConfig();
        // Resets the controller singleton's status and splashAdView fields so that every test can
        // show a new overlay.
        ReflectionHelpers.setField(SplashAdController.getInstance(), "status", 1);
        ReflectionHelpers.setField(SplashAdController.getInstance(), "splashAdView", null);
        // With the Choreographer paused, frames advance only as the main looper is idled by wait.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GCenterSDK.getInstance().showSplashAd(activity, new IGCViewStateListener() {
            @Override
            public void show(View view, String fromTag) {
            }

            @Override
            public void hide(View view, String fromTag) {
                hides.add(fromTag);
            }
        });
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // The overlay is taken as the first child of the activity's content view.
        SplashAdView overlay = (SplashAdView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Waits up to 100 steps, 2 s of wall time and 10 s of looper time, for the overlay to
        // detach. Ten more steps follow so that a second hide would be recorded before hides is
        // counted.
        for (int i = 0; i < 100 && overlay.getParent() != null; i++) {
            wait(1);
        }
        wait(10);
        return overlay;
    }

    @Test
    public void theOverlayShowsTheAdAndLeavesOnceAfterTheSkipCountdown() throws Exception {
        adConfig.put("game_loading_time", 300);
        adConfig.put("process_bar_time", 1000);
        adConfig.put("screen_ad_skip", 300);
        List<String> hides = new ArrayList<>();

        SplashAdView overlay = openUntilGone(hides);

        // The ad view's text names the slot served in the config.
        assertEquals("广告 gc-splash-2048", ((TextView) overlay.getContainer().getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ad_splash_close).getVisibility());
        assertNull(overlay.getParent());
        assertEquals(1, hides.size());
    }

    @Test
    public void aProgressTimeShorterThanTheExposureTimeStillEndsInTheSkipCountdown() throws Exception {
        adConfig.put("game_loading_time", 600);
        // The progress time of 100 ms is shorter than the 600 ms exposure time, yet the skip
        // button must still end up visible.
        adConfig.put("process_bar_time", 100);
        adConfig.put("screen_ad_skip", 300);
        List<String> hides = new ArrayList<>();

        SplashAdView overlay = openUntilGone(hides);

        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ad_splash_close).getVisibility());
        assertNull(overlay.getParent());
        assertEquals(1, hides.size());
    }

    @Test
    public void withoutAUsableSlotTheEmptyOverlayLeavesAfterTheExposureTimeWithoutSkip() throws Exception {
        // With an empty slot no ad is added, the skip button stays GONE, and the overlay leaves
        // after the 300 ms exposure time.
        adConfig.put("screen_ad_slot", "");
        adConfig.put("game_loading_time", 300);
        List<String> hides = new ArrayList<>();

        SplashAdView overlay = openUntilGone(hides);

        assertEquals(0, overlay.getContainer().getChildCount());
        assertEquals(View.GONE, overlay.findViewById(R.id.ad_splash_close).getVisibility());
        assertNull(overlay.getParent());
        assertEquals(1, hides.size());
    }
}
