/*
 * RecyclerView whose height can be capped by a maxHeight layout attribute, so it grows with its
 * content up to the cap.
 */
package com.norvarel.open.averse.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.norvarel.open.averse.R;

public class PermissionRecyclerView extends RecyclerView {
    /**
     * Stays zero unless set from XML; the one-argument constructor never reads attributes, so
     * views built in code are uncapped.
     */
    private int maxHeight;

    public PermissionRecyclerView(Context context) {
        super(context);
    }

    public PermissionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public PermissionRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PermissionRecyclerView);
        maxHeight = typedArray.getLayoutDimension(R.styleable.PermissionRecyclerView_maxHeight, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive cap replaces the parent's height spec with AT_MOST cap, e.g. cap 300px and
        // content 500px measure 300px; zero, or the negative match_parent and wrap_content codes,
        // keep the parent's spec.
        super.onMeasure(widthSpec, (maxHeight > 0) ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }
}
