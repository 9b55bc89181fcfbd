/*
 * Exercises SlideShowView under Robolectric: automatic page advance, page taps, the hand-off of
 * touch between its pager and an enclosing CustomRefreshLayout, stopping periodic play once
 * detached, and clearing with a null adapter. Pages is a minimal adapter that builds one TextView
 * page per title. Auto-play is kept in a static field of SlideShowView, so tearDown resets it
 * after each test and one test's setting does not carry into the next.
 */
package com.norvarel.qukan.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideShowViewTest {

    /**
     * Concrete entry type for the adapter's second type parameter; it adds nothing to SlideEntry.
     */
    static class Page extends SlideShowView.SlideEntry {
    }

    static class Pages extends SlideShowView.SlideViewAdapter<String, Page> {
        Pages(String... titles) {
            // items is inherited from SlideViewAdapter; the titles back a fixed-size list.
            items = Arrays.asList(titles);
        }

        @Override
        public Page createItem(int position, ViewGroup parent) {
            // Each page's itemView is a TextView carrying that position's title.
            Page page = new Page();
            TextView view = new TextView(parent.getContext());
            view.setText(items.get(position));
            page.itemView = view;
            return page;
        }

        @Override
        public boolean acceptAdapter(SlideShowView.SlideViewAdapter adapter) {
            return true;
        }
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(SlideShowView.class, "autoPlay", false);
    }

    @Test
    public void autoPlayAdvancesTapReportsPageAndDragDisablesRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomRefreshLayout refresh = new CustomRefreshLayout(activity);
        SlideShowView slide = new SlideShowView(activity, null);
        refresh.setRefreshContent(slide);
        activity.setContentView(refresh);
        List<Integer> selected = new ArrayList<>();
        List<Integer> tapped = new ArrayList<>();
        slide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        slide.setOnPageItemClickListener((item, position) -> tapped.add(position));
        slide.setSlideItemStyle(1);
        slide.setSlideAdapter(new Pages("a", "b", "c"));
        slide.setAutoPlay(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // One selection within six seconds: auto-play moved from page 0 to page 1 once in that
        // span.
        assertEquals(Arrays.asList(1), selected);
        ViewGroup dots = slide.findViewById(ResourceIds.id.vslideview_lin_dots);
        // The dot row follows the pager, so the second dot is now the selected one.
        assertTrue(dots.getChildAt(1).isSelected());
        // Looks up a page view by a fixed numeric id and clicks it; the item click listener must
        // receive position 1, the page now showing.
        slide.findViewById(1862664193 + 1).performClick();
        assertEquals(Arrays.asList(1), tapped);

        ViewPager pager = slide.findViewById(ResourceIds.id.vslideview_viewpager);
        long t = SystemClock.uptimeMillis();
        // A leftward drag on the pager from x=200 to x=100 in 10-pixel steps, at a constant y.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int x = 190; x >= 100; x -= 10) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        // Mid-drag the enclosing refresh layout has been disabled; the UP event below must enable
        // it again.
        assertFalse(refresh.isEnabled());
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(refresh.isEnabled());
    }

    @Test
    public void periodicPlayStopsWhenDetachedAndANullAdapterClearsTheSlides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideShowView slide = new SlideShowView(activity, null);
        activity.setContentView(slide);
        slide.setSlideAdapter(new Pages("a", "b", "c"));
        // Starts periodic play while attached; the next line detaches the view by replacing the
        // activity's content.
        slide.setAutoPlayAndStart(true);
        activity.setContentView(new FrameLayout(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Eleven seconds of looper time would have moved the page had play continued, so page 0
        // shows that it stopped on detach.
        assertEquals(0, slide.getCurrentItem());

        slide.setSlideAdapter(null);
        // A null adapter leaves the pager with an adapter of zero pages rather than none, and
        // removes every dot.
        assertEquals(0, ((ViewPager) slide.findViewById(ResourceIds.id.vslideview_viewpager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) slide.findViewById(ResourceIds.id.vslideview_lin_dots)).getChildCount());
    }
}
