/*
 * Shows a paged slide carousel with a row of indicators, optional endless paging and timed
 * auto-advance. A SlideViewAdapter supplies SlideEntry objects, and setSlideAdapter builds their
 * page views and one indicator per item. An inner PagerAdapter hands those page views to the
 * ViewPager. Auto-advance runs on a Handler: a runnable that re-posts itself bumps currentIndex
 * and sends a message, and the message handler moves the pager to that index. Page-change
 * callbacks keep the indicators and currentIndex in step, and touches on the pager pause
 * auto-advance. The autoPlay and periodicMode flags are static, so every instance shares them.
 */
package com.norvarel.qukan.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarel.framework.core.logging.Logger;
import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SlideShowView extends FrameLayout implements View.OnClickListener {


    public interface OnPageItemClickListener {
        void onItemClick(View item, int position);
    }

    /**
     * Supplies the slide data: subclasses hold the items list, build one SlideEntry per position
     * and decide whether a later adapter may replace this one.
     */
    public static abstract class SlideViewAdapter<V, H extends SlideEntry> {
        protected List<V> items;

        public abstract H createItem(int position, ViewGroup parent);

        public int getCount() {
            // A null items list counts as empty, so a fresh adapter yields no pages and no
            // indicators.
            return items == null ? 0 : items.size();
        }

        /**
         * setSlideAdapter consults the currently installed adapter through this before swapping;
         * returning false keeps the old slides.
         */
        public abstract boolean acceptAdapter(SlideViewAdapter adapter);
    }

    /**
     * Raw ViewPager position used for auto-advance; in endless mode it can exceed the item count,
     * so readers must take it modulo the count to get a slide index.
     */
    private int currentIndex = 0;
    private Handler handler;
    private ViewPager viewPager;
    private LinearLayout dotContainer;
    private CustomRefreshLayout refreshLayout;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnPageItemClickListener itemClickListener;
    private List<SlideEntry> slideEntries;
    private List<View> dotViews;
    private SlideViewAdapter slideAdapter;
    private int timePeriod = 5;   //刷新间隔
    private boolean infiniteScroll;
    private Point downPoint;
    private Point upPoint;
    /**
     * Tag object for the non-periodic postAtTime calls, so removeCallbacksAndMessages(token)
     * cancels exactly those scheduled ticks.
     */
    private Object token;
    private int slideItemStyle = 0;
    /**
     * When true, ticks are scheduled with postDelayed (untagged), so cancelling also needs
     * removeCallbacks(autoPlayTask).
     */
    private static boolean periodicMode = false;

    private static boolean autoPlay = false;
    /**
     * Set while a gesture on the pager is in progress.
     */
    private boolean userTouching;
    private Runnable autoPlayTask = new AutoPlayRunnable();

    /**
     * Records raw screen coordinates of the last down and up on any slide item for getDownAndUp;
     * returning false lets the click listener still fire.
     */
    private View.OnTouchListener itemTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    upPoint = new Point((int) event.getRawX(), (int) event.getRawY());
                    break;
            }
            return false;
        }
    };

    public SlideShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("HandlerLeak")
    public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        token = new Object();
        // Built without an explicit Looper, so it posts to the thread that constructs the view;
        // every auto-play tick and message runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Skipping an empty adapter avoids moving the pager when there is nothing to show.
                int subjectCount = viewPager.getAdapter().getCount();

                if (subjectCount > 0) {
                    //加载 Viewpager中的视图
                    viewPager.setCurrentItem(currentIndex);
                }

                super.handleMessage(msg);
            }
        };

        // The lists must exist before initView, since the pager adapter set there reads
        // slideEntries through getCount and instantiateItem.
        initLists();
        initView(context);

        if (autoPlay) {
            startAutoPlay();
        }
    }

    /**
     * Style 0 gives a 5dp square dot drawn by a selector; any other style gives a 10dp by 4dp
     * SlideItemView whose fill is driven by updateDotsByOffset.
     */
    private View createDotView(int id) {
        int padding = ScreenUtil.dp2px(getContext(), 5.0F);

        //dot view
        if (slideItemStyle == 0) {
            View dotView = new View(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, padding);
            params.leftMargin = padding;
            dotView.setLayoutParams(params);
            dotView.setBackgroundResource(ResourceIds.drawable.selector_slide_dot);
            dotView.setId(id);
            return dotView;
        }

        //long view
        SlideItemView dotView = new SlideItemView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dp2px(getContext(), 10.0F),
                ScreenUtil.dp2px(getContext(), 4.0F));
        params.setMargins(ScreenUtil.dp2px(getContext(), 1.0F), 0, ScreenUtil.dp2px(getContext(), 1.0F), 0);
        dotView.setLayoutParams(params);
        dotView.setId(id);
        dotView.initPaint();

        return dotView;
    }

    /**
     * @param offset ViewPager滑动偏移量，取值范围[0,1)
     */
    private void updateDotsByOffset(int index, float offset) {

        // Maps the raw endless position back to a slide index, e.g. position 7 with 3 items gives
        // index 1.
        if (infiniteScroll)
            index %= slideAdapter.getCount();

        int nowPostion = getNowPostion();

        // Forward scroll case: the selected indicator drains while the next one (wrapping to 0
        // past the end) fills. With 3 dots, dot 0 selected, index 0 and offset 0.3, dot 0 gets 0.7
        // and dot 1 gets 0.3. The wrap from dot 0 to the last dot is excluded and handled below as
        // a backward move.
        if (index >= nowPostion
                && (nowPostion != 0 || index != dotViews.size() - 1)) {
            ((SlideItemView) dotViews.get(nowPostion))
                    .setPercentage(1f - offset);

            if (dotViews.size() > nowPostion + 1) {
                ((SlideItemView) dotViews.get(nowPostion + 1))
                        .setPercentage(offset);
            } else {
                ((SlideItemView) dotViews.get(0)).setPercentage(offset);
            }

        } else {
            // Backward case: the selected indicator fills by offset and the target index gets the
            // remainder. With dot 0 selected and index 2 of 3, dot 0 gets offset and dot 2 gets 1
            // - offset.
            if (nowPostion == 0 && index == dotViews.size() - 1)
                index = dotViews.size() - 1;
            ((SlideItemView) dotViews.get(nowPostion)).setPercentage(offset);
            ((SlideItemView) dotViews.get(index))
                    .setPercentage(1f - offset);
        }

        // Only at rest (offset 0) is the selection moved, so getNowPostion keeps pointing at the
        // old dot throughout the drag.
        if (offset <= 0) {
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == index)
                    dotViews.get(index).setSelected(true);
                else
                    dotViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Clears any pending tick of either kind first, so at most one tick is queued. In periodic
     * mode the time argument is ignored and a full period is always used.
     */
    private void postAutoPlay(long time) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
            if (periodicMode) {
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, TimeUnit.SECONDS.toMillis(timePeriod));
            } else {
                handler.removeCallbacks(autoPlayTask);
                handler.postAtTime(autoPlayTask, token, time);
            }
        }
    }

    /**
     * @description 初始化View
     */
    private void initView(Context context) {

        // Inflating into this view attaches the layout that must contain the dot row and pager ids
        // looked up next.
        LayoutInflater.from(context).inflate(ResourceIds.layout.view_slide_view, this, true);

        dotContainer = findViewById(ResourceIds.id.vslideview_lin_dots);
        viewPager = findViewById(ResourceIds.id.vslideview_viewpager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(new SlidePagerAdapter());
        viewPager.addOnPageChangeListener(new SlidePageChangeListener());
        // Any touch on the pager blocks ancestor interception and pauses auto-play. Release or
        // cancel restores both and schedules the next tick after half a period, e.g. 2500 ms for
        // the default 5 s. Returning false keeps ViewPager's own paging.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setTouchIntercept(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        setTouchIntercept(false);
                        userTouching = false;
                        postAutoPlay(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod) / 2);
                        break;
                    default:
                        userTouching = true;
                        stopAutoPlay();
                        break;
                }
                return false;
            }
        });

        // Posted so it runs after this view has a parent chain. The loop matches the exact
        // CustomRefreshLayout class, not subclasses, and keeps the nearest match.
        post(new Runnable() {
            @Override
            public void run() {
                ViewParent par = getParent();
                while (par != null)  {
                    Class<? extends ViewParent> cls = par.getClass();
                    if (cls.equals(CustomRefreshLayout.class)) {
                        refreshLayout = (CustomRefreshLayout) par;
                        break;
                    }
                    par = par.getParent();
                }

            }
        });
    }

    /**
     * Besides blocking parent interception, disables a found refresh layout so a horizontal swipe
     * isn't taken as pull-to-refresh.
     */
    private void setTouchIntercept(boolean intercept) {
        requestDisallowInterceptTouchEvent(intercept);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(!intercept);
        }
    }

    /**
     * The first adapter is always accepted; afterwards the installed adapter decides.
     */
    private boolean isAdapterAllowed(SlideViewAdapter adapter) {
        return slideAdapter == null || slideAdapter.acceptAdapter(adapter);
    }

    /**
     * Switches back to tagged, absolute-time scheduling, first tick one period from now.
     */
    private void startAutoPlay() {
        periodicMode = false;
        postAutoPlay(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
    }

    private void stopAutoPlay() {
        //停止播放
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
            handler.removeCallbacks(autoPlayTask);
        }
    }

    private void initLists() {
        slideEntries = new ArrayList<>();
        dotViews = new ArrayList<>();
    }

    /**
     * Clears drawable callbacks on every slide image so the drawables no longer call back into
     * their views.
     */
    private void releaseDrawables() {
        for (int i = 0; i < slideEntries.size(); i++) {
            ImageView imageView = slideEntries.get(i).image;
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null)
                    drawable.setCallback(null);
            }
        }
    }

    /**
     * 图片轮播监听器
     */
    private class SlidePageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True once the pager started settling onto a page; reset when a new drag begins.
         */
        boolean settling = false;

        /**
         * In non-endless mode, reaching idle on the last page without settling (a drag that hit
         * the edge) jumps to page 0, and likewise page 0 jumps to the last. E.g. with 4 pages,
         * dragging past page 3 lands on page 0.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (!infiniteScroll) {
                        if (viewPager.getCurrentItem() == viewPager
                                .getAdapter().getCount() - 1
                                && !settling) {
                            viewPager.setCurrentItem(0);
                        } else if (viewPager.getCurrentItem() == 0
                                && !settling) {
                            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                        }
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    settling = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    settling = true;
                    break;
            }
        }

        /**
         * Indicator fill only animates for style 1, whose indicators are SlideItemView; style 0
         * dots change only on selection.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }

            if (slideItemStyle == 1) {
                updateDotsByOffset(position, positionOffset);
            }

        }


        /**
         * Listeners get the slide index (position modulo item count when endless), while
         * currentIndex keeps the raw position so auto-advance continues from where the pager
         * actually is.
         */
        @Override
        public void onPageSelected(int position) {
            int pos;

            if (!infiniteScroll)
                pos = position;
            else
                pos = position % slideAdapter.getCount();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(pos);
            }

            currentIndex = position;
            for (int i = 0; i < dotViews.size(); i++) {
                if (i == pos)
                    (dotViews.get(pos)).setSelected(true);
                else
                    dotViews.get(i).setSelected(false);
            }

        }

    }

    /**
     * Feeds the prebuilt SlideEntry views to the ViewPager instead of creating views itself.
     */
    private class SlidePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            int count = 0;

            // Endless mode reports Integer.MAX_VALUE pages so the pager never reaches an end; an
            // empty or absent adapter reports 0 in both modes.
            if (!infiniteScroll)
                count = slideAdapter == null ? 0 : slideAdapter.getCount();
            else
                count = slideAdapter == null
                        || slideAdapter.getCount() == 0 ? 0
                        : Integer.MAX_VALUE;

            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {

            Logger.warnTagged("slide", "instantiateItem: position " + position);
            View view;

            // In non-endless mode each position owns its own entry view.
            if (!infiniteScroll) {
                view = slideEntries.get(position).itemView;
                ((ViewPager) container).addView(view);
            } else {
                // 无限轮播时按条目数取模
                int index = position % slideEntries.size();
                // In endless mode several positions map to the same view, which may still be
                // attached to the pager; it is detached first because a View can have only one
                // parent.
                view = slideEntries.get(index).itemView;
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                ((ViewPager) container).addView(view);
            }
            return view;

        }

        /**
         * The page key is the view itself (see isViewFromObject), so destroying just detaches it;
         * the entry keeps the view for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && container != null) {
                container.removeView((View) object);
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager restores no page state after recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * One slide: itemView is the page shown and clicked, and image is the picture whose drawable
     * callback releaseDrawables clears.
     */
    public static abstract class SlideEntry {
        protected NetworkImageView image;
        protected View itemView;
    }

    public int getCurrentItem() {
        return currentIndex;
    }

    /**
     * Returns the last recorded down and up points, or (0,0) points if none yet. The array holds
     * the current Point objects, and later touches replace the fields rather than altering these
     * points.
     */
    public Point[] getDownAndUp() {
        if (downPoint == null) {
            downPoint = new Point();
        }
        if (upPoint == null) {
            upPoint = new Point();
        }

        return new Point[]{downPoint, upPoint};
    }

    public SlideViewAdapter getSlideViewAdapter() {
        return slideAdapter;
    }

    /**
     * Index of the first selected indicator, or 0 when there are none or none is selected.
     */
    private int getNowPostion() {

        if (dotViews.isEmpty())
            return 0;

        for (int i = 0; i < dotViews.size(); i++) {
            if (dotViews.get(i).isSelected())
                return i;
        }
        return 0;
    }

    /**
     * Item ids are the base plus the item index (set in setSlideAdapter), so subtracting the base
     * gives the position, e.g. base plus 2 yields 2.
     */
    @Override
    public void onClick(View v) {
        // 条目 id 从 1862664193 起依次递增
        int pos = v.getId() - 1862664193;

        if (itemClickListener != null)
            itemClickListener.onItemClick(v, pos);
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.warnTagged("slide", "slide onDetachedFromWindow() visible");
        // Detaching drawable callbacks keeps the drawables from holding references to the views.
        // Pending ticks are cancelled as well, and onAttachedToWindow starts them again.
        releaseDrawables();
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    /**
     * Restarts the ticks that onDetachedFromWindow cancelled, but only while the shared autoPlay
     * flag is on.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            postAutoPlay(SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * @param play
     * @description 设置全局是否自动轮播
     */
    public void setAutoPlay(boolean play) {

        // Because autoPlay is static, this turns auto-play on or off for every instance, though
        // only this instance's ticks are started or stopped.
        Logger.warnTagged("slide", "slide setAutoPlay() called");
        autoPlay = play;
        if (!autoPlay) {
            stopAutoPlay();
        } else {
            startAutoPlay();
        }
    }

    /**
     * Like setAutoPlay but switches to periodic mode, posting an untagged delayed tick one period
     * from now.
     */
    public void setAutoPlayAndStart(boolean play) {

        Logger.warnTagged("slide", "slide setAutoPlay() called");
        autoPlay = play;
        if (!autoPlay) {
            stopAutoPlay();
        } else {
            periodicMode = true;
            if (handler != null) {
                handler.removeCallbacksAndMessages(token);
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, TimeUnit.SECONDS.toMillis(timePeriod));
            }
        }
    }

    /**
     * Each tick advances currentIndex by one, asks the handler to move the pager there and
     * schedules the next tick. With fewer than two slides nothing is re-posted, so the chain
     * stops. E.g. 3 slides at index 2 wrap to 0.
     */
    private class AutoPlayRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (SlideShowView.this) {
                Logger.warnTagged("slide", "slide run() called");
                if (handler != null &&
                        slideAdapter != null && slideAdapter.getCount() > 1) {
                    if (!infiniteScroll) {
                        currentIndex = (currentIndex + 1) % slideAdapter.getCount();
                    } else {
                        // In endless mode the raw position only wraps at Integer.MAX_VALUE,
                        // matching the endless page count.
                        currentIndex = (currentIndex + 1) % Integer.MAX_VALUE;
                    }
                    handler.obtainMessage().sendToTarget();
                    if (periodicMode) {
                        handler.postDelayed(this, TimeUnit.SECONDS.toMillis(timePeriod));
                    } else {
                        handler.postAtTime(this, token, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(timePeriod));
                    }
                }
            }
        }
    }

    /**
     * Keeps currentIndex equal to the pager position so the next auto-play tick advances from
     * here.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
        currentIndex = position;
    }


    public void setDotLinVisible(boolean visible) {
        dotContainer.setVisibility(visible ? VISIBLE : INVISIBLE);
    }


    /**
     * Only takes effect when setSlideAdapter next rebuilds the pager, and is forced off there for
     * adapters with fewer than two items.
     */
    public void setInfiniteScroll(boolean infinite) {
        infiniteScroll = infinite;
    }

    /**
     * 轮播事件回调方法
     *
     * @param onPageChangeListener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        pageChangeListener = onPageChangeListener;
    }

    /**
     * @param clickItemListener 轮播条目点击监听器
     */
    public void setOnPageItemClickListener(OnPageItemClickListener clickItemListener) {
        itemClickListener = clickItemListener;
    }


    /**
     * @param adapter 轮播图数据适配器
     */
    public void setSlideAdapter(SlideViewAdapter adapter) {
        Logger.warnTagged("slide", "slide setSlideAdapter() called");
        // Runs before the acceptance check, so it applies even when the adapter is then rejected.
        if (adapter != null && adapter.getCount() < 2) {
            infiniteScroll = false;
        }

        if (!isAdapterAllowed(adapter)) {
            return;
        }

        // Ticks are stopped while the lists are rebuilt so none reads a half-built set of slides.
        if (autoPlay) {
            stopAutoPlay();
        }
        slideAdapter = adapter;
        slideEntries.clear();
        dotViews.clear();
        dotContainer.removeAllViews();

        // A null adapter clears the slides.
        for (int i = 0; slideAdapter != null && i < slideAdapter.getCount(); i++) {
            //用于slideViewPager加载
            SlideEntry entry = slideAdapter.createItem(i, viewPager);
            // Ids follow the base plus index rule that onClick relies on to recover positions.
            entry.itemView.setId(1862664193 + i);
            // 设置触摸监听
            entry.itemView.setOnTouchListener(itemTouchListener);
            entry.itemView.setOnClickListener(this);
            slideEntries.add(entry);

            // Indicators use a separate id base, one per slide, in the same order as the slides.
            View dotView = createDotView(1862688769 + i);
            dotViews.add(dotView);
            dotContainer.addView(dotView);
        }

        //初始化ViewPager视图
        if (infiniteScroll && slideAdapter != null) {
            // Endless mode builds a second set of entry views, so slideEntries ends up twice the
            // item count while dotViews stays at the item count.
            for (int i = 0;
                 i < slideAdapter.getCount();
                 i++) {
                //用于slideViewPager加载
                SlideEntry entry = slideAdapter.createItem(i,
                        viewPager);
                entry.itemView
                        .setId(1862664193 + i);
                // 设置滑动
                entry.itemView.setOnTouchListener(itemTouchListener);
                entry.itemView.setOnClickListener(this);

                slideEntries.add(entry);
            }
        }

        // The first indicator starts selected, matching the pager reset to page 0 below.
        if (!dotViews.isEmpty())
            dotViews.get(0).setSelected(true);


        // A single slide has nothing to page to, so its lone indicator is hidden but keeps its
        // space.
        if (dotViews.size() == 1)
            dotViews.get(0).setVisibility(View.INVISIBLE);

        /**ViewPager 默认的Adapter*/
        viewPager.setAdapter(new SlidePagerAdapter());
        // A fresh adapter makes the pager discard old pages and re-read getCount and the rebuilt
        // entries.
        viewPager.setCurrentItem(0);

        if (autoPlay) {
            startAutoPlay();
        }
    }

    /**
     * @description 设置轮播item样式
     */
    public void setSlideItemStyle(int style) {
        slideItemStyle = style;
    }

    /**
     * Ignores zero, negative and unchanged periods. Otherwise it restarts auto-play with the new
     * period, which also sets the shared autoPlay flag to true and leaves periodic mode.
     */
    public void setTimePeriod(int newPeriod) {
        if (timePeriod != newPeriod && newPeriod > 0) {
            timePeriod = newPeriod;
            setAutoPlay(false);
            setAutoPlay(true);
        }
    }
}
