/*
 * Checks that a loading dialog shown through LoadingProgressDialog.showProgress closes on the back
 * key and that its cancel listener then runs exactly once.
 */
package com.norvarel.open.biz.login.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.norvarel.qukan.d.PopupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingProgressDialogTest {

    @Test
    public void theBackKeyCancelsTheShownProgressAndTellsItsCancelListener() {
        // Nulled so the PopupManager singleton starts afresh in this test.
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DialogInterface> cancelled = new ArrayList<>();
        // cancelled::add records each dialog the cancel listener receives.
        LoadingProgressDialog.showProgress(activity, "请求登录", "跳转中...", false, true, cancelled::add);
        // Idled so a show posted to the main looper has happened before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        shown.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(shown.isShowing());
        // A single entry shows that the back key cancelled the dialog rather than only dismissing
        // it.
        assertEquals(1, cancelled.size());
    }
}
