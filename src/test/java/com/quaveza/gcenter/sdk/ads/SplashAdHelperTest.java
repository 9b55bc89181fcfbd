/*
 * Tests that SplashAdHelper binds the launch-screen ad into a container the host supplies and
 * reports success, and that an empty ad slot reports failure without adding a view. The slot comes
 * from the start config, so each test loads it from StandInServer first. The callback writes
 * "success" or the failure message into result, which await polls. tearDown puts back the slot
 * value the success test expects.
 */
package com.quaveza.gcenter.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.interfaces.IAdSplashCallBack;
import com.quaveza.gcenter.sdk.interfaces.IBaseCallBack;
import com.quaveza.gcenter.sdk.single.GCConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameCenterEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdHelperTest {

    private final AtomicReference<String> result = new AtomicReference<>();
    /**
     * success stores a fixed marker and failure stores its message, so one reference tells the two
     * outcomes apart.
     */
    private final IAdSplashCallBack callBack = new IAdSplashCallBack() {
        @Override
        public void success() {
            result.set("success");
        }

        @Override
        public void failure(String msg) {
            result.set(msg);
        }
    };
    private FrameLayout container;

    /** Loads the stand-in server's start config (its ad slots) as the launch screen does. */
    public static void loadStartConfig() throws InterruptedException {
        // Set by either callback with its code, so await stops on failure as well as on success.
        AtomicReference<Integer> done = new AtomicReference<>();
        GCConfigManager.getInstance().loadStartModel(new IBaseCallBack<Object>() {
            @Override
            public void success(int code, Object data) {
                done.set(code);
            }

            @Override
            public void failure(int code) {
                done.set(code);
            }
        });
        await(done);
    }

    public static void await(AtomicReference<?> value) throws InterruptedException {
        // Up to 500 rounds of a 10 ms real sleep followed by running the main-looper tasks that
        // are due. It stops once the value is set; a timeout leaves the value null for the
        // assertion to catch.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // The helper is reached through getInstance, so its private status is forced to 1 before
        // each test instead of being left as an earlier test set it.
        ReflectionHelpers.setField(SplashAdHelper.getInstance(), "status", 1);
        // An empty FrameLayout built on a live activity's context.
        container = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        StandInServer.start().endpoints(GameCenterEndpoints.class).adConfig.put("screen_ad_slot", "gc-splash-2048");
    }

    @Test
    public void theSplashAdIsBoundIntoTheHostsContainer() throws Exception {
        loadStartConfig();

        SplashAdHelper.getInstance().openSplashAd(container, callBack);
        await(result);

        assertEquals("success", result.get());
        // The bound ad is a TextView whose text ends with the slot id from the start config.
        assertEquals("广告 gc-splash-2048", ((TextView) container.getChildAt(0)).getText().toString());
    }

    @Test
    public void withoutASlotTheCallbackHearsTheFailure() throws Exception {
        // An empty slot is written before the config loads, so the helper sees no slot.
        StandInServer.start().endpoints(GameCenterEndpoints.class).adConfig.put("screen_ad_slot", "");
        loadStartConfig();

        // There is no await: with no slot the failure is already delivered when openSplashAd
        // returns.
        SplashAdHelper.getInstance().openSplashAd(container, callBack);

        assertEquals("开屏广告播放失败", result.get());
        // Nothing was added to the container.
        assertNull(container.getChildAt(0));
    }
}
