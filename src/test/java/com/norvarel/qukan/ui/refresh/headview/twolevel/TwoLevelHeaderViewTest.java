/*
 * Drives a CustomRefreshLayout that holds a TwoLevelHeaderView through one long downward drag
 * under Robolectric. It checks the states the header reports, the label text shown at each state,
 * and the layout's states afterwards. The listener records each state number together with the
 * label's text at the moment of the callback. The first assertion therefore covers both the order
 * of the states and the text each one set.
 */
package com.norvarel.qukan.ui.refresh.headview.twolevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TwoLevelHeaderViewTest {

    @Test
    public void pullingPassesTheStatesInOrderAndOpensTheSecondFloor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRefreshLayout layout = new CustomRefreshLayout(activity);
        TwoLevelHeaderView header = new TwoLevelHeaderView(activity);
        TwoLevelRefreshData data = new TwoLevelRefreshData();
        data.setPullingText("pull");
        data.setReleaseText("go upstairs");
        header.setRefreshData(data);
        TextView text = header.findViewById(ResourceIds.id.refresh_text);
        List<String> seen = new ArrayList<>();
        // The label is read inside the callback, so each entry shows the text that state had just
        // put on screen.
        header.setOnRefreshStateListener((state, flag) -> seen.add(state + " " + text.getText()));
        layout.setRefreshHeader(header);
        layout.setRefreshContent(new View(activity));
        activity.setContentView(layout);
        // Runs pending main-looper work so the layout is attached and laid out before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();

        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves from y=20 to y=1500 in 20-pixel steps, which is 75 moves, far enough for the drag
        // to reach the release-to-second-floor state.
        for (int y = 20; y <= 1500; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 1500, 0));
        // Gives the release one second of looper time before the recorded states and the layout
        // state are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // State 2 shows the header's own text rather than either string set on the data.
        assertEquals(Arrays.asList("1 pull", "2 继续下拉有惊喜", "4 go upstairs", "5 go upstairs"), seen);
        assertEquals(RefreshState.TwoLevel, layout.getState());
        // With no further input, three more seconds of looper time take the layout out of TwoLevel
        // and back to None.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(RefreshState.None, layout.getState());
    }
}
