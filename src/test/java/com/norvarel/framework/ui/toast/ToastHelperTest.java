/*
 * Shows a message through ToastHelper under Robolectric, then takes apart the latest toast to
 * check its gravity, its text and the background colour of the box that holds the text.
 */
package com.norvarel.framework.ui.toast;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.framework.core.common.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Test
    public void showMessageShowsTheTextCentredOnTheToastBackground() {
        // App's static application field is set to null, and showMessage must still produce a
        // toast in that state.
        ReflectionHelpers.setStaticField(App.class, "application", null);

        ToastHelper.showMessage("已保存");

        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, toast.getGravity());
        // The toast view's first child is the rounded box, and the box's first child is the text
        // view.
        ViewGroup box = (ViewGroup) ((ViewGroup) toast.getView()).getChildAt(0);
        assertEquals("已保存", ((TextView) box.getChildAt(0)).getText().toString());
        int bgColor = RuntimeEnvironment.getApplication().getColor(com.norvarel.framework.ui.R.color.toast_bg_color);
        assertEquals(bgColor, ((GradientDrawable) box.getBackground()).getColor().getDefaultColor());
    }
}
