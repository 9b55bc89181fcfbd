/*
 * Covers the privacy consent shown before the first login and the teenager protection dialog.
 * gameScreen starts the server, clears PrivacyManager's static showing flag and builds the game
 * activity with a login listener from LoginScreenTest, so each consent test starts like a fresh
 * install. The stored "game_center_teenager" value records the choice: the tests expect "1" after
 * agreeing and "-1" after refusing twice, and "0" is read when nothing is stored. The teenager
 * tests set MemberInfo to a guest or member token, then check the toast or the web page that the
 * dialog opens.
 */
package com.quaveza.gcenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.biz.login.ui.activity.LoginScreenTest;
import com.norvarel.open.averse.dialog.PrivacyDialog;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.single.GCenterManager;
import com.zennevel.qtt.pool3d2048.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeenagerManagerTest {

    /**
     * Joins the texts of a view and all its descendants depth first, so a toast's message is found
     * whatever layout holds it; a view that is neither a TextView nor a ViewGroup gives "".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private AtomicReference<Integer> login;

    /** The game screen, with a game that hears the login callback, and a fresh install's privacy choice. */
    private UnityPlayerActivity gameScreen() {
        StandInServer.start();
        // Static fields outlive a single test, so the showing flag is reset to let the privacy
        // dialog appear for this test.
        ReflectionHelpers.setStaticField(PrivacyManager.class, "privacyDialogShowing", false);
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        login = LoginScreenTest.gameLogin(game);
        return game;
    }

    private static String privacyChoice() {
        // Reads "0" when no choice has been stored yet.
        return PreferenceUtil.getString(RuntimeEnvironment.getApplication(), "game_center_teenager", "0");
    }

    @Test
    public void aFreshInstallAgreesToThePrivacyPolicyBeforeLoggingInAndIsNotAskedAgain() throws Exception {
        gameScreen();
        // Before consent is given, login only shows the privacy dialog, and no login status has
        // arrived.
        GCenterSDK.getInstance().login();
        ShadowLooper.idleMainLooper();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(login.get());

        privacy.findViewById(R.id.btn_agree).performClick();
        awaitLogin();
        assertEquals("1", privacyChoice());
        assertEquals(53249, (int) login.get());

        // Clearing the status lets awaitLogin wait for the second login's own callback rather than
        // the first one's.
        login.set(null);
        GCenterSDK.getInstance().login();
        ShadowLooper.idleMainLooper();
        int asked = 0;
        // Counts PrivacyDialogs among all dialogs shown in the test; a count of one means the
        // second login did not ask again.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            asked += dialog instanceof PrivacyDialog ? 1 : 0;
        }
        assertEquals(1, asked);
        // the second login ends here, not in the next test
        awaitLogin();
        assertEquals(53249, (int) login.get());
    }

    /**
     * Waits up to 500 rounds of 10 ms, idling the main looper each round, until the login callback
     * sets a status.
     */
    private void awaitLogin() throws InterruptedException {
        for (int i = 0; i < 500 && login.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void refusingThePrivacyPolicyTwiceClosesTheGame() {
        UnityPlayerActivity game = gameScreen();
        GCenterSDK.getInstance().login();
        ShadowLooper.idleMainLooper();
        // Each click goes to whichever dialog is newest, so the second refusal answers the dialog
        // shown after the first.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();

        assertEquals("-1", privacyChoice());
        assertTrue(game.isFinishing());
        assertNull(login.get());
    }

    @Test
    public void aGuestAskingForTeenagerProtectionGetsTheGuestToast() {
        MemberInfo.init(RuntimeEnvironment.getApplication());
        // guest set to 1 makes the current member a guest.
        MemberInfo.update(JSONUtils.fromJson("{\"token\":\"guest-token\",\"guest\":1}", UserInfo.class));

        TeenagerManager.showTeenagerDialog(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("您现在处于游客模式", text(ShadowToast.getLatestToast().getView()));
    }

    @Test
    public void aLoggedInUsersTeenagerDialogLinksToTheTeenModePage() {
        // Resets PrivacyManager's singleton and initialized flag so that GCenterManager.init sets
        // it up again for this activity.
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacyManager.class, "initialized", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCenterManager.init(activity.getApplicationContext(), GCenterManager.ONLINE_MODEL);
        MemberInfo.init(activity.getApplicationContext());
        MemberInfo.update(JSONUtils.fromJson("{\"token\":\"member-token\",\"guest\":0}", UserInfo.class));

        TeenagerManager.showTeenagerDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_teenager).performClick();

        String url = shadowOf(activity).getNextStartedActivity().getStringExtra(AbstractWebViewActivity.EXTRA_URL);
        // t may be any digits, so a time-based value does not decide the match; every other
        // parameter must match exactly and in this order.
        assertTrue(url, url.matches("https://identify\\.example/identify/teenMode\\.html\\?t=\\d+"
                + "&app_name=zq2048&source=2&page=Activity&platform=3"));
    }
}
