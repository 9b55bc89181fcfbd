/*
 * Drags a CustomRefreshLayout with a MyHeadView header down through synthetic touch events and
 * follows its state through ReleaseToRefresh, Refreshing and back to None. The LoadingHeadView
 * inside the header is sampled during the drag for a positive percentage, the refresh listener
 * must fire once after release, and after finishRefresh the loading view must end up gone.
 */
package com.norvarel.qukan.ui.refresh.headview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyHeadViewTest {

    @Test
    public void pullMovesLoadingAndReleaseRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRefreshLayout layout = new CustomRefreshLayout(activity);
        MyHeadView header = new MyHeadView(activity);
        layout.setRefreshHeader(header);
        layout.setRefreshContent(new View(activity));
        List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener(l -> calls.add("refresh"));
        activity.setContentView(layout);
        // Idles once so posted setup work has run before any touch arrives.
        shadowOf(Looper.getMainLooper()).idle();
        LoadingHeadView loading = header.findViewById(ResourceIds.id.loading_head_view);

        long t = SystemClock.uptimeMillis();
        // Down at y = 10, then moves in 20-pixel steps to y = 400, with event times rising
        // alongside y, a steady pull of 390 pixels.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        float seen = 0;
        for (int y = 20; y <= 400; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            // Keeps the largest percentage seen, since the value may change during the pull.
            seen = Math.max(seen, loading.percentage);
        }
        assertTrue(seen > 0);
        // The 390-pixel pull is expected to pass the release threshold.
        assertEquals(RefreshState.ReleaseToRefresh, layout.getState());
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // A second of looper time lets the release settle into Refreshing and fire the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.Refreshing, layout.getState());
        assertEquals(1, calls.size());

        // Finishes with no delay; two seconds of looper time cover the header closing back to
        // None.
        layout.finishRefresh(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(RefreshState.None, layout.getState());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
