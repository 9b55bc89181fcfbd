package com.norvarel.open.biz.login.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A scroller that takes at least MIN_DURATION ms for a page change.
 */
public class SlowScroller extends Scroller {
    private static final int MIN_DURATION = 500;

    public SlowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, Math.max(duration, MIN_DURATION));
    }
}
