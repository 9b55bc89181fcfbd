package com.norvarel.qukan.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The refresh layout that hosts the qukan headers; SlideShowView disables it while its pages are dragged.
 */
public class CustomRefreshLayout extends SmartRefreshLayout {

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
