/*
 * Provides a two-level (second floor) header for a SmartRefreshLayout, built on the library's
 * TwoLevelHeader. Two layers are used: a full-size network background image and a
 * TwoLevelRefreshView installed as the inner refresh header. The background starts shifted up by
 * its own height, and onMoving slides it down with the drag offset. State changes are reported to
 * an optional listener as numeric codes. setRefreshData configures the image, the prompt texts,
 * whether the second floor may open, and the floor rate. onTwoLevel answers the library's request
 * to open the second floor and schedules the close itself.
 */
package com.norvarel.qukan.ui.refresh.headview.twolevel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.scwang.smart.refresh.header.listener.OnTwoLevelListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.norvarel.qukan.ui.refresh.RefreshStateListener;

public class TwoLevelHeaderView extends TwoLevelHeader implements OnTwoLevelListener {
    private TwoLevelRefreshView refreshView;
    private NetworkImageView backgroundImage;
    private SmartRefreshLayout refreshLayout;
    private RefreshStateListener stateListener;
    /**
     * Guards onMeasure so the initial upward offset of the background is applied only once;
     * afterwards onMoving owns the translation.
     */
    private boolean translationSet;
    /**
     * Milliseconds passed to setFloorDuration in the constructor.
     */
    private int floorDuration = 600;
    /**
     * When false, onTwoLevel returns false so the second floor does not open; setRefreshData
     * overwrites it.
     */
    public boolean twoLevelEnabled = true;

    public TwoLevelHeaderView(Context context) {
        this(context, null);
    }

    public TwoLevelHeaderView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoLevelHeaderView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initViews(context);
        setOnTwoLevelListener(this);
        // Drag may reach 8 times the header height, and the second floor opens at twice it;
        // setRefreshData may later replace the floor rate.
        setFloorDuration(floorDuration);
        setMaxRate(8f);
        setFloorRate(2f);
    }

    private void initViews(Context context) {
        //双屏刷新的背景图初始化
        backgroundImage = new NetworkImageView(context);
        // Layout params come from this header's own generateDefaultLayoutParams, then both
        // dimensions are forced to MATCH_PARENT.
        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        backgroundImage.setLayoutParams(params);
        backgroundImage.setCustomScaleType(NetworkImageView.SCALE_TYPE_TOP_CROP);

        //二级的刷新View初始化
        refreshView = new TwoLevelRefreshView(context);
        ViewGroup.LayoutParams refreshViewParams = generateDefaultLayoutParams();
        refreshViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        refreshViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        refreshView.setLayoutParams(refreshViewParams);

        // The background is added as a plain child; the refresh view goes through setRefreshHeader
        // so the base class treats it as the inner header.
        addView(backgroundImage);
        setRefreshHeader(refreshView);
    }

    //三屏在头部刷新完成的时候不马上收起，如果不需要，去掉postDelay，返回值取false
    @Override
    public boolean onTwoLevel(RefreshLayout refreshLayout) {

        // Returning true lets the library open the second floor; the runnable then closes it 2000
        // ms later through the kernel.
        if (!twoLevelEnabled) {
            return false;
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // mRefreshKernel is inherited from the base header; the check skips the close
                    // if no kernel has been set.
                    if (mRefreshKernel != null) {
                        mRefreshKernel.finishTwoLevel();
                    }
                }
            }, 2000);
            return true;
        }
    }

    //初始化时获取RefreshLayout引用，以备后用
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drag rate 0.6 is applied only when the direct parent is a SmartRefreshLayout; otherwise
        // the reference is cleared.
        if (getParent() instanceof SmartRefreshLayout) {
            refreshLayout = (SmartRefreshLayout) getParent();
        } else {
            refreshLayout = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setDragRate(0.6f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!translationSet) {
            // Shifts the background up by its own measured height, hiding it above the header
            // until the user pulls.
            backgroundImage.setTranslationY(-backgroundImage.getMeasuredHeight());
            translationSet = true;
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, headerHeight, maxDragHeight);
        // The background's bottom edge follows the pulled distance. For example, a 1000 px image
        // at offset 300 sits at -700, so its bottom 300 px show; from offset 1000 on it is clamped
        // at 0.
        backgroundImage.setTranslationY(Math.min(offset - backgroundImage.getHeight(), 0));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        if (stateListener != null) {
            // Codes: 1 pulling, 2 release to refresh, 3 for both RefreshReleased and Refreshing, 4
            // release to second floor, 5 second floor released; the flag is always true, and other
            // states send nothing.
            switch (newState) {
                case PullDownToRefresh:
                    stateListener.onRefreshStateChanged(1, true);
                    break;
                case ReleaseToRefresh:
                    stateListener.onRefreshStateChanged(2, true);
                    break;
                case RefreshReleased: // no break here
                case Refreshing:
                    stateListener.onRefreshStateChanged(3, true);
                    break;
                case ReleaseToTwoLevel:
                    stateListener.onRefreshStateChanged(4, true);
                    break;
                case TwoLevelReleased:
                    stateListener.onRefreshStateChanged(5, true);
                    break;
            }
        }
    }

    public void setOnRefreshStateListener(RefreshStateListener onRefreshStateListener) {
        stateListener = onRefreshStateListener;
    }

    public void setRefreshData(TwoLevelRefreshData refreshData) {
        // Null data is ignored and leaves the current settings in place.
        if (refreshData != null) {
            twoLevelEnabled = refreshData.isTwoLevelEnabled();
            backgroundImage.setImage(refreshData.getImage());
            int refreshInitHeight = refreshView.getRefreshHeight();
            // Floor rate becomes the two-level height over the inner header height; for example,
            // 540 over 180 gives 3. This is skipped unless both values are positive, which avoids
            // a zero rate or a division by zero.
            if (refreshData.getTwoLevelHeight() > 0 && refreshInitHeight > 0) {
                setFloorRate(refreshData.getTwoLevelHeight() * 1.0f / refreshInitHeight);
            }
            refreshView.setRefreshData(refreshData);
        }
    }
}
