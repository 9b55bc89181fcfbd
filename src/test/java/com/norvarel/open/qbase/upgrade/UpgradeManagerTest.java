/*
 * Drives UpgradeManager.checkUpgrade end to end against a StandInServer whose UpdateEndpoints
 * publishes a release, then inspects the dialogs shown and the install intent started. Each test
 * publishes a release, calls check, and uses await to pump the main looper until the wanted dialog
 * type shows or the completion callback has bumped finished; awaitInstall pumps until an activity
 * intent has been started. setUp resets the PopupManager singleton and the FileProvider path
 * cache, starts the server, builds a fresh activity and reports a connected Wi-Fi network. Network
 * conditions change only when a test calls network again.
 */
package com.norvarel.open.qbase.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.FileProvider;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qu.open.lite.R;
import com.norvarel.qukan.d.PopupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Random;

import standin.StandInServer;
import standin.UpdateEndpoints;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    /**
     * 30,000 bytes filled from a Random seeded with 7 in setUp, so every run serves the same APK
     * payload.
     */
    private final byte[] apk = new byte[30_000];
    private StandInServer server;
    private UpdateEndpoints updates;
    private Activity activity;
    /**
     * Counts calls of the completion callback handed to checkUpgrade; await returns null once it
     * is positive, and tests assert exactly 1 to show the callback ran once.
     */
    private int finished;

    @Before
    public void setUp() {
        new Random(7).nextBytes(apk);
        // Setting the singleton to null gives each test a new PopupManager instead of one still
        // holding dialogs from an earlier test's activity.
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
        // FileProvider keeps the paths of the first app it saw; each test has its own files dir.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        server = StandInServer.start();
        updates = server.endpoints(UpdateEndpoints.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        network(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Makes the activity's ConnectivityManager report a connected, available network of the given
     * type, with an LTE subtype.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    private void check(boolean manual) {
        // The third argument is false in every test; the lambda is the completion callback.
        UpgradeManager.create(activity).checkUpgrade(activity, manual, false, () -> finished++);
    }

    /** Runs the main looper until a dialog of the type shows or the check finishes. */
    private <T extends Dialog> T await(Class<T> type) throws InterruptedException {
        // Up to 500 rounds with 10 ms sleeps, about five seconds, so background network work can
        // post back to the main looper; the dialog check comes before the finished check so a
        // dialog shown in the same round as completion is still returned.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (type.isInstance(latest) && latest.isShowing()) {
                return type.cast(latest);
            }
            if (finished > 0) {
                // The check ended without the wanted dialog; tests rely on this null to assert
                // that nothing was offered.
                return null;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private Intent awaitInstall() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            // Reads the next intent started through the application's shadow; null means none has
            // been started yet.
            Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The description asserted below expects the current version to be 1.0, so 2.0 counts as
        // newer and the check dialog should appear.
        updates.publish("zq2048", "2.0", apk);
        check(true);
        UpgradeCheckDialog dialog = await(UpgradeCheckDialog.class);
        assertEquals("v2.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tv_pkg)).getText().toString().contains("2.0"));
        assertEquals("from 1.0 to 2.0", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());

        dialog.findViewById(R.id.btn_upgrade).performClick();
        // The progress bar is expected to be visible right after the click, before any looper
        // idle.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.upb_progress).getVisibility());
        Intent install = awaitInstall();

        assertEquals("application/vnd.android.package-archive", install.getType());
        // Finishing the install step closes the dialog and calls the completion callback exactly
        // once.
        assertFalse(dialog.isShowing());
        assertEquals(1, finished);
    }

    @Test
    public void aManualCheckWithNothingNewSaysSo() throws Exception {
        // Publishing 1.0, the same version the first test shows as current, makes a manual check
        // report that nothing is newer.
        updates.publish("zq2048", "1.0", apk);
        check(true);
        UpgradeNewestDialog dialog = await(UpgradeNewestDialog.class);

        dialog.findViewById(R.id.btn_confirm).performClick();
        // One idle lets any work posted by the click run before the dialog and callback are
        // checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, finished);
    }

    @Test
    public void aFailedDownloadOffersARetry() throws Exception {
        UpdateEndpoints.Release release = updates.publish("zq2048", "2.1", apk);
        // Serves 10 bytes instead of the 30,000-byte APK, which the test expects the download to
        // reject and answer with the error dialog.
        release.apk = new byte[10];
        check(true);
        await(UpgradeCheckDialog.class).findViewById(R.id.btn_upgrade).performClick();
        UpgradeDownloadErrorDialog error = await(UpgradeDownloadErrorDialog.class);

        // Restores the full payload before retrying so the second download succeeds.
        release.apk = apk;
        error.findViewById(R.id.btn_retry).performClick();
        assertFalse(error.isShowing());
        // Retrying closes the error dialog and leaves the check dialog as the latest one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeCheckDialog);
        assertEquals("application/vnd.android.package-archive", awaitInstall().getType());
        // Two requests for the APK path show that the retry fetched the file again.
        assertEquals(2, server.received("upgrade.example", "/apk/zq2048/2.1.apk").size());
        assertEquals(1, finished);
    }

    @Test
    public void aWifiOnlyUpdateIsNotOfferedOnMobileData() throws Exception {
        UpdateEndpoints.Release release = updates.publish("zq2048", "2.2", apk);
        // With wifi set to 1 and displayMode 2 on a mobile network, an automatic check must show
        // nothing and still call the completion callback once.
        release.wifi = 1;
        release.displayMode = 2;
        network(ConnectivityManager.TYPE_MOBILE);
        check(false);
        assertNull(await(UpgradeCheckDialog.class));
        assertEquals(1, finished);

        network(ConnectivityManager.TYPE_WIFI);
        // Reset, or await would return null at once because of the first check's count.
        finished = 0;
        check(false);
        assertTrue(await(UpgradeCheckDialog.class).isShowing());
    }

    @Test
    public void aForcedUpdateHasNoLater() throws Exception {
        // force set to 1 must hide the cancel control and ignore the back key.
        updates.publish("zq2048", "2.3", apk).force = 1;
        check(true);
        UpgradeCheckDialog dialog = await(UpgradeCheckDialog.class);

        assertEquals(View.GONE, dialog.findViewById(R.id.tv_upgrade_cancel).getVisibility());
        // Back is ignored for a forced update, so the dialog stays up.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
