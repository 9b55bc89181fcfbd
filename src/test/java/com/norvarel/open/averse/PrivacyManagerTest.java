/*
 * Drives PrivacyManager's privacy and teenager dialogs on a Robolectric activity and records what
 * the DialogListener is told in answers. setUp resets PrivacyManager's static privacyDialogShowing
 * flag so that each test can open a new dialog. The click helper presses a view in the latest
 * dialog and runs the main looper. The tests cover agreeing with the tracking upload, the path
 * across two dialogs of disagreeing, going back and refusing, and each teenager dialog button.
 */
package com.norvarel.open.averse;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.norvarel.open.averse.listener.DialogListener;
import com.norvarel.platform.datatracker.DataTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PrivacyManagerTest {

    private final List<String> answers = new ArrayList<>();
    private final DialogListener listener = new DialogListener() {
        @Override
        public void onClick(int which) {
            answers.add("click " + which);
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PrivacyManager.class, "privacyDialogShowing", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Idling lets work that the click posted to the main looper, such as dismissing or showing
        // a dialog, run before the caller checks isShowing.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void agreeingClosesThePolicyAndIsTracked() throws Exception {
        // collector and upload come from TrackerProviderTest; upload reads back what this server
        // received for the given host and event.
        StandInServer server = collector();
        PrivacyManager.showPrivacyDialog(activity, listener);
        Dialog privacy = ShadowDialog.getLatestDialog();
        WebView page = privacy.findViewById(R.id.privacy_webview);
        assertEquals("https://protocol.example/gc2048/privacy.html", shadowOf(page).getLastLoadedUrl());

        click(R.id.btn_agree);
        DataTracker.newEvent().event("flush").trackImmediate();

        // Agreeing tells the listener which = -1 and closes the privacy dialog.
        assertEquals("[click -1]", answers.toString());
        assertFalse(privacy.isShowing());
        // The upload is looked up by the agree event name and must also carry the earlier show
        // event of the same dialog.
        String upload = upload(server, "log.example", "privacy_agreement_pop_yes");
        assertTrue(upload, upload.contains("\"event\":\"privacy_agreement_pop\",\"action\":\"show\""));
    }

    @Test
    public void disagreeingAsksAgainAndCanGoBackBeforeRefusing() {
        PrivacyManager.showPrivacyDialog(activity, listener);
        Dialog privacy = click(R.id.btn_disagree);
        // The disagree button swaps the privacy dialog for a second confirmation dialog; going
        // back from it reopens the same privacy dialog instance and tells the listener nothing.
        Dialog disagree = ShadowDialog.getLatestDialog();
        assertFalse(privacy.isShowing());
        assertTrue(disagree.isShowing());

        click(R.id.btn_to_privacy);
        assertTrue(privacy.isShowing());
        assertFalse(disagree.isShowing());
        assertEquals("[]", answers.toString());

        // Disagreeing once on each dialog in a row is what finally reports cancel and closes both.
        // No idling happens between these clicks, so the checks below rely on the changes having
        // taken effect at once.
        privacy.findViewById(R.id.btn_disagree).performClick();
        disagree.findViewById(R.id.btn_disagree).performClick();
        assertEquals("[cancel]", answers.toString());
        assertFalse(privacy.isShowing() || disagree.isShowing());
    }

    @Test
    public void teenagerDialogButtons() {
        // Each pass opens a new teenager dialog. The first two buttons report cancel and the last
        // reports click -1, and every button closes its dialog.
        int[] buttons = {R.id.btn_know, R.id.btn_close, R.id.tv_to_teenager};
        for (int id : buttons) {
            PrivacyManager.showTeenagerDialog(activity, listener);
            assertFalse(click(id).isShowing());
        }
        assertEquals("[cancel, cancel, click -1]", answers.toString());
    }
}
