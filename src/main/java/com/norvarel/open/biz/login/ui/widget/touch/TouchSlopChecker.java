package com.norvarel.open.biz.login.ui.widget.touch;

import android.graphics.Rect;

public class TouchSlopChecker {

    /**
     * Whether (x, y) lies in rect grown by slop on every side.
     */
    public static boolean isInTouchRange(float x, float y, int slop, Rect rect) {
        return x >= rect.left - slop && x <= rect.right + slop && y >= rect.top - slop && y <= rect.bottom + slop;
    }
}
