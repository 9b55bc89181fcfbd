package com.norvarel.qukan.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norvarel.qukan.dialog.BaseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    private final List<String> shown = new ArrayList<>();
    private Activity activity;

    private class Popup extends BaseDialog {
        final String name;
        final int priority;
        final boolean canShow;

        Popup(String name, int priority, boolean canShow) {
            super(activity, 0);
            this.name = name;
            this.priority = priority;
            this.canShow = canShow;
        }

        @Override
        public void show() {
            shown.add(name);
            super.show();
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public boolean checkCanShow(PopupScopes.PopupScope scope) {
            return canShow;
        }
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Dismisses the showing popup and returns the one shown next. */
    private String dismissShowing(Popup... popups) {
        for (Popup popup : popups) {
            if (popup.isShowing()) {
                popup.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
                return shown.get(shown.size() - 1);
            }
        }
        return null;
    }

    @Test
    public void queuedPopupsShowOneAtATimeInPriorityOrder() {
        Popup first = new Popup("first", 1, true);
        Popup low = new Popup("low", 5, true);
        Popup high = new Popup("high", 10, true);
        Popup mid = new Popup("mid", 7, true);
        PopupManager.show(activity, first);
        PopupManager.show(activity, low);
        PopupManager.show(activity, high);
        PopupManager.show(activity, mid);
        assertEquals(List.of("first"), shown);

        Popup[] all = {first, low, high, mid};
        assertEquals("high", dismissShowing(all));
        assertEquals("mid", dismissShowing(all));
        assertEquals("low", dismissShowing(all));
        assertEquals(List.of("first", "high", "mid", "low"), shown);
    }

    @Test
    public void popupThatRefusesTheScopeIsSkipped() {
        Popup first = new Popup("first", 1, true);
        Popup refusing = new Popup("refusing", 10, false);
        Popup next = new Popup("next", 5, true);
        PopupManager.show(activity, first);
        PopupManager.show(activity, refusing);
        PopupManager.show(activity, next);

        assertEquals("next", dismissShowing(first, refusing, next));
        assertTrue(!refusing.isShowing());
        assertEquals(List.of("first", "next"), shown);
    }
}
