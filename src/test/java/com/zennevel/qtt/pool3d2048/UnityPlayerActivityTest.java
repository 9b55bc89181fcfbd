package com.zennevel.qtt.pool3d2048;

import static com.quaveza.gcenter.sdk.ads.SplashAdHelperTest.loadStartConfig;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.view.BannerAdView;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /**
     * Built fresh for each test through create, start and resume by setup(); only the first test
     * builds its own instance instead.
     */
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        // The server and the start config are both ready before the activity is built, since
        // building it runs its lifecycle at once.
        StandInServer.start();
        loadStartConfig();
        // time moves only frame by frame: the splash ad overlay keeps its place while the test runs
        ShadowChoreographer.setPaused(true);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Choreographer pausing is static Robolectric state, so it is restored here rather than
        // left for the next test class.
        ShadowChoreographer.setPaused(false);
    }

    /** Runs what is due and the next frame, whose drawing unblocks the main thread's posts. */
    private static void frame() {
        // Advances the main looper's clock by 20 ms and runs every task due by then.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private BannerAdView banner() {
        // Only direct children of the content frame are scanned; null means no banner is attached,
        // which is how its removal is checked.
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BannerAdView) {
                return (BannerAdView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theGameHearsTheInitCallbackAndThePhoneStateIsAsked() {
        // Stops at create() so that the callback is in place before start and resume trigger the
        // SDK's init.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        // Holds the reported code out of the anonymous class; if the callback never fires it stays
        // null, and the unboxing in the assert throws NullPointerException.
        AtomicReference<Integer> init = new AtomicReference<>();
        // as the game sets it: GCenterSDK holds it, the delegate only weakly
        GCenterSDK.getInstance().setSDKCallBack(new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKInitCallBack(int code, String msg) {
                init.set(code);
            }

            @Override
            public void GCenterSDKExitCallBack(int code, String msg) {
            }
        });
        controller.start().resume();
        frame();

        assertEquals(49153, (int) init.get());
        // Array equality means the last permission request asked for exactly this one permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theBannerShowsTheAdAtTheBottomAndItsCloseButtonRemovesItUntilAttachedAgain() {
        // The ad request answers through a post to the main looper, so the banner has its ad view
        // only after this frame.
        frame();

        BannerAdView banner = banner();
        ViewGroup container = banner.findViewById(R.id.banner_ad_container);
        assertEquals("广告 gc-banner-2048", ((TextView) container.getChildAt(0)).getText().toString());
        // Masking drops horizontal bits: BOTTOM | CENTER_HORIZONTAL is 0x51, masked to 0x50, which
        // is BOTTOM.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK);
        banner.findViewById(R.id.iv_close).performClick();

        assertNull(banner());
        // The view removed by the close button is kept in banner and attached again here.
        banner.attachToActivity(game);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void aWatchedRewardVideoRewardsTheGame() {
        // The sent-message list collects every message, so it is emptied first for the reward
        // message to be at index 0.
        UnityPlayer.sentMessages().clear();

        game.ShowVideoAd();
        frame();

        assertArrayEquals(new String[]{"QttUnityObject", "onADReward", ""}, UnityPlayer.sentMessages().get(0));
    }

    @Test
    public void leavingFromTheExitDialogFinishesEveryActivity() {
        // A second, unrelated activity shows that leaving finishes activities beyond the game.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        game.ShowDialogAd();
        frame();
        ShadowDialog.getLatestDialog().findViewById(R.id.gc_dlg_bt_no).performClick();

        assertTrue(game.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void continuingFromTheSdksExitDialogOnlyClosesIt() {
        // The dialog is opened through the SDK directly rather than through the game's
        // ShowDialogAd.
        GCenterSDK.getInstance().exitGame();
        frame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("继续游戏", ((TextView) dialog.findViewById(R.id.gc_dlg_bt_ok)).getText().toString());
        dialog.findViewById(R.id.gc_dlg_bt_ok).performClick();

        // The activity is still running after the dialog closes, unlike after the no button in the
        // previous test.
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }
}
