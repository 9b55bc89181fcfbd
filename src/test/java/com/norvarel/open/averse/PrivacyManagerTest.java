package com.norvarel.open.averse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.open.averse.listener.DialogListener;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.platform.datatracker.IDataTrackerProvider;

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
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacyManager.class, "initialized", false);
        ReflectionHelpers.setStaticField(PrivacyManager.class, "privacyDialogShowing", false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyManager.init(new PrivacyConfig() {
            @Override public boolean isDataTrackerEnable() { return true; }
            @Override public boolean isPrivacyEnable() { return true; }
            @Override public boolean isTeenagerEnable() { return true; }
            @Override public String getPrivacyUrl() { return "https://privacy.example/policy.html"; }
        });
    }

    private Dialog click(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void agreeingClosesThePolicyAndIsTracked() throws Exception {
        StandInServer server = StandInServer.start();
        DataTracker.init(activity, ServiceLocator.getService(IDataTrackerProvider.class));
        PrivacyManager.showPrivacyDialog(activity, listener);
        Dialog privacy = ShadowDialog.getLatestDialog();
        WebView page = privacy.findViewById(R.id.privacy_webview);
        assertEquals("https://privacy.example/policy.html", shadowOf(page).getLastLoadedUrl());

        click(R.id.btn_agree);
        DataTracker.newEvent().event("flush").trackImmediate();

        assertEquals("[click -1]", answers.toString());
        assertFalse(privacy.isShowing());
        String uploads = "";
        for (int i = 0; i < 500 && !uploads.contains("privacy_agreement_pop_yes"); i++) {
            Thread.sleep(10);
            uploads = "";
            for (StandInServer.Received upload : server.received("log.example", "/report")) {
                uploads += upload.text();
            }
        }
        assertTrue(uploads.contains("\"event\":\"privacy_agreement_pop\",\"action\":\"show\""));
    }

    @Test
    public void disagreeingAsksAgainAndCanGoBackBeforeRefusing() {
        PrivacyManager.showPrivacyDialog(activity, listener);
        Dialog privacy = click(R.id.btn_disagree);
        Dialog disagree = ShadowDialog.getLatestDialog();
        assertFalse(privacy.isShowing());
        assertTrue(disagree.isShowing());

        click(R.id.btn_to_privacy);
        assertTrue(privacy.isShowing());
        assertFalse(disagree.isShowing());
        assertEquals("[]", answers.toString());

        privacy.findViewById(R.id.btn_disagree).performClick();
        disagree.findViewById(R.id.btn_disagree).performClick();
        assertEquals("[cancel]", answers.toString());
        assertFalse(privacy.isShowing() || disagree.isShowing());
    }

    @Test
    public void teenagerDialogButtons() {
        int[] buttons = {R.id.btn_know, R.id.btn_close, R.id.tv_to_teenager};
        for (int id : buttons) {
            PrivacyManager.showTeenagerDialog(activity, listener);
            assertFalse(click(id).isShowing());
        }
        assertEquals("[cancel, cancel, click -1]", answers.toString());
    }
}
