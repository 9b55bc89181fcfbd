/*
 * Checks PopupManager's queue: while one popup is showing, later ones passed to PopupManager.show
 * wait, and each dismissal shows the waiting popup with the highest getPriority next. Popup adds
 * its name to shown each time show is called on it, so that list is the order of display. setUp
 * clears the PopupManager singleton and builds a new activity, so every test starts with a new
 * manager.
 */
package com.norvarel.qukan.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norvarel.qukan.dialog.BaseDialog;
import com.norvarel.qukan.dialog.QueueDialog;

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

    /**
     * Names in the order the manager called show on them.
     */
    private final List<String> shown = new ArrayList<>();
    private Activity activity;

    private class Popup extends BaseDialog {
        final String name;
        final int priority;

        Popup(String name, int priority) {
            super(activity, 0);
            this.name = name;
            this.priority = priority;
        }

        @Override
        public void show() {
            // Recorded before delegating, so every show call the manager makes appears here.
            shown.add(name);
            super.show();
        }

        @Override
        public int getPriority() {
            return priority;
        }
    }

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Dismisses the showing popup and returns the one shown next. */
    private String dismissShowing(Popup... popups) {
        // After dismiss, the main looper is idled so anything the manager posted in response has
        // run before the last shown name is read.
        for (Popup popup : popups) {
            if (popup.isShowing()) {
                popup.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
                return shown.get(shown.size() - 1);
            }
        }
        // Null when none of the given popups is showing.
        return null;
    }

    @Test
    public void queuedPopupsShowOneAtATimeInPriorityOrder() {
        Popup first = new Popup("first", 1);
        Popup low = new Popup("low", 5);
        Popup high = new Popup("high", 10);
        Popup mid = new Popup("mid", 7);
        // first shows at once because nothing else is showing; the other three wait whatever their
        // priorities.
        PopupManager.show(activity, first);
        PopupManager.show(activity, low);
        PopupManager.show(activity, high);
        PopupManager.show(activity, mid);
        assertEquals(List.of("first"), shown);

        Popup[] all = {first, low, high, mid};
        // Queued as 5, 10, 7, they come out as 10, 7, 5: high, mid, then low.
        assertEquals("high", dismissShowing(all));
        assertEquals("mid", dismissShowing(all));
        assertEquals("low", dismissShowing(all));
        assertEquals(List.of("first", "high", "mid", "low"), shown);
    }

    @Test
    public void popupWhoseChannelsMissTheScopeIsSkipped() {
        Popup first = new Popup("first", 1);
        // It has the top priority here, but its channels name only video, which this test expects
        // to fall outside the activity's scope.
        QueueDialog videoOnly = new QueueDialog(activity, 0) {
            @Override
            protected List<String> getChannels() {
                return List.of("video");
            }

            @Override
            public int getPriority() {
                return 10;
            }
        };
        Popup next = new Popup("next", 5);
        PopupManager.show(activity, first);
        PopupManager.show(activity, videoOnly);
        PopupManager.show(activity, next);

        // With first dismissed, videoOnly would win 10 to 5, so next showing proves the channel
        // check skipped it.
        first.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isShowing());
        assertFalse(videoOnly.isShowing());
    }
}
