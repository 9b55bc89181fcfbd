/*
 * Lays out adapter-built children in one row of equal slots and keeps at most one of them
 * selected. setAdapter registers an observer that rebuilds the children whenever the data changes,
 * sends the adapter's item clicks to setSelectedIndex, builds the first set of children and
 * applies the adapter's starting selection. onMeasure gives each child the width left after the
 * gaps, divided by the child count, either exactly or as a ceiling. onLayout then centres each
 * child at the top of its slot. Selection is shown by calling onSelectChange on children that
 * implement ISelector.
 */
package com.quaveza.gcenter.sdk.view.user_label.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.quaveza.gcenter.sdk.interfaces.ISelector;
import com.quaveza.gcenter.sdk.view.user_label.adapters.BaseAdapter;
import com.quaveza.gcenter.sdk.view.user_label.interfaces.ItemSelectListener;

/**
 * 自定义实现的平均宽度布局
 */
public class EqualLinerLayout extends ViewGroup {

    /**
     * -1 means no child is selected, and it is what getSelectIndex returns before any selection.
     */
    private int currentSelectIndex = -1;
    /**
     * This starting value is used as raw pixels. Only setChildGap converts from dp.
     */
    private int childGap = 12;
    private boolean isIntercept = false;
    private BaseAdapter mAdapter;
    private boolean isWrapChildren = false;
    private int totalChildrenWidth = 0;

    public EqualLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqualLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 添加子视图
     */
    public void addAdapterView() {
        if (mAdapter == null) return;
        View child;
        // Every rebuild discards all current children. The adapter is given a null convertView, so
        // each one is created fresh.
        removeAllViews();
        int itemCount = mAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            child = mAdapter.getView(i, null, this);
            addView(child);
        }
    }

    public int getSelectIndex() {
        return currentSelectIndex;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int count = getChildCount();
        if (count != 0) {
            // Integer slots. For example, a width of 900 with 3 children gives slots of 300 and
            // centres at 150, 450 and 750. A child 200 wide then sits from 50 to 250.
            int itemWidth = width / count;
            View child;
            for (int i = 0; i < count; i++) {
                child = getChildAt(i);
                if (child == null) continue;
                // The slot centre, measured from this view's left edge. Children are placed at the
                // top, and any extra height is left below them.
                int mid = itemWidth * i + itemWidth / 2;
                child.layout(mid - child.getMeasuredWidth() / 2, 0, mid + child.getMeasuredWidth() / 2, child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        totalChildrenWidth = 0;
        // With no children, ViewGroup's default measuring sets the size.
        if (childCount <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int maxHeight = 0;

            // For example, a size of 1000 px, a gap of 30 px and 3 children give (1000 − 60) / 3 =
            // 313 px per child.
            int itemWidth = (MeasureSpec.getSize(widthMeasureSpec) - childGap * (childCount - 1)) / childCount;

            // AT_MOST lets a wrapping child be narrower than its share. EXACTLY forces every child
            // to the same width.
            itemWidth = MeasureSpec.makeMeasureSpec(itemWidth, isWrapChildren ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);

            View child;
            // The height is UNSPECIFIED so that each child reports its natural height. The tallest
            // of these becomes the row height.
            int height = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < childCount; i++) {
                child = getChildAt(i);
                if (child == null) continue;
                // GONE children are not measured here, but getChildCount still counts them, so
                // onLayout gives them a slot.
                if (child.getVisibility() == View.GONE) continue;

                child.measure(itemWidth, height);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

                totalChildrenWidth = totalChildrenWidth + child.getMeasuredWidth();
            }

            // The row claims the whole width it was offered, and resolveSize fits the tallest
            // child to the parent's height limit.
            setMeasuredDimension(resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
                    resolveSize(maxHeight, heightMeasureSpec));
        }


    }

    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        if (this.mAdapter != null) {
            mAdapter.registerDataSetObserver(
                    new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            // onChanged rebuilds the children and requests a new layout.
                            // onInvalidated also rebuilds, but only asks for a redraw.
                            addAdapterView();
                            requestLayout();
                        }

                        @Override
                        public void onInvalidated() {
                            addAdapterView();
                            invalidate();
                        }
                    }
            );
            mAdapter.setItemClickListener(new ItemSelectListener<Object>() {
                @Override
                public void onItemClick(int position, Object data) {
                    setSelectedIndex(position);
                }
            });
            addAdapterView();
            // The adapter's starting index goes through the same bounds check, so -1 or an
            // out-of-range value leaves nothing selected.
            setSelectedIndex(adapter.getSelectIndex());
        }
        requestLayout();
    }

    public void setChildGap(int gap) {
        // The dp value is converted to pixels once, here, and onMeasure then uses the pixel value.
        childGap = ScreenUtil.dp2px(gap);
    }

    /**
     * 为true时忽略选中序号的变更
     */
    public void setIntercept(boolean intercept) {
        this.isIntercept = intercept;
    }

    /**
     * 设置选中的序号
     */
    public void setSelectedIndex(int position) {
        // While interception is on, clicks and direct calls alike leave the selection unchanged.
        if (isIntercept) return;
        int count = getChildCount();
        // Indexes outside the current children are ignored, and the old selection is kept.
        if (position < 0 || position >= count) return;

        if (currentSelectIndex == position) return; //忽略重复操作
        // When nothing is selected yet, the index is -1 and getChildAt returns null. The
        // instanceof check then fails, so no child is deselected.
        View lastChild = getChildAt(currentSelectIndex);
        if (lastChild instanceof ISelector) {
            ((ISelector) lastChild).onSelectChange(false);
        }

        View curChild = getChildAt(position);
        if (curChild instanceof ISelector) {
            ((ISelector) curChild).onSelectChange(true);
        }
        currentSelectIndex = position;
    }

    public void setWrapChildren(boolean isWrapChildren) {
        this.isWrapChildren = isWrapChildren;
    }
}
