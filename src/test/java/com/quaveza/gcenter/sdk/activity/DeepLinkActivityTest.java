/*
 * Follows a view intent with a custom scheme through the app's activities. The manifest must
 * resolve that scheme to DeepLinkActivity and resolve another scheme to nothing. On a cold start
 * DeepLinkActivity finishes after starting SplashActivity, which starts the game activity carrying
 * the link's data. While the game runs, a DeepLinkActivity that is not the task root forwards a
 * new link, which reaches the game as a new intent.
 */
package com.quaveza.gcenter.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.zennevel.qtt.pool3d2048.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkActivityTest {

    private static Intent link(String uri) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // With this category added, resolution matches only filters that declare it as well as the
        // action and scheme.
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        return link;
    }

    @Test
    public void aLinkReachesTheGameActivityColdAndWhileItRuns() throws Exception {
        StandInServer.start();
        Intent link = link("pool3d2048://game/open?from=push&id=101");
        assertEquals(DeepLinkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        assertNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link("other://game/open"), 0));

        // cold: the trampoline opens the launch screen, which opens the game with the link
        DeepLinkActivity trampoline = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // The trampoline finishes as soon as setup has run.
        assertTrue(trampoline.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(trampoline).getNextStartedActivity()).setup().get();
        // Polls because the launch screen starts the game only after its start-up work has run.
        Intent next = SplashActivityTest.nextStarted(splash);
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup();
        // The original link's URI survives both hops.
        assertEquals(link.getData(), game.get().getIntent().getData());

        // running: the trampoline isn't the task's root and hands the link to the game activity
        ActivityController<DeepLinkActivity> second = Robolectric.buildActivity(DeepLinkActivity.class,
                link("pool3d2048://invite?code=AB12"));
        // Set before setup so onCreate already sees an activity that is not the task's root.
        shadowOf(second.get()).setIsTaskRoot(false);
        Intent toGame = shadowOf(second.setup().get()).getNextStartedActivity();
        // Delivers the forwarded intent to the running game; afterwards the game's getIntent
        // carries the new link.
        game.newIntent(toGame);
        assertEquals(Uri.parse("pool3d2048://invite?code=AB12"), game.get().getIntent().getData());
    }
}
