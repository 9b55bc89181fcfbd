/*
 * Checks that KeyboardStateListener, hooked as a global layout listener on an activity's decor
 * view, reports neither a shown nor a hidden event when a layout pass runs with no keyboard open.
 */
package com.norvarel.open.biz.login.ui.util;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardStateListenerTest {

    @Test
    public void aLayoutPassWithTheKeyboardClosedReportsNothing() {
        View root = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getDecorView();
        // Each callback appends one entry, so the list's string shows every reported event in
        // order.
        List<String> events = new ArrayList<>();
        KeyboardStateListener.KeyboardListener listener = new KeyboardStateListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                events.add("shown " + keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                events.add("hidden");
            }
        };
        KeyboardStateListener keyboard = new KeyboardStateListener(root);
        keyboard.addListener(listener);
        // The listener sees layout passes only once it is registered with the view tree observer
        // here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboard);
        // requestLayout followed by idling forces a layout pass, which fires the global layout
        // callback.
        root.requestLayout();
        ShadowLooper.idleMainLooper();
        keyboard.removeListener(listener);

        assertEquals("[]", events.toString());
    }
}
