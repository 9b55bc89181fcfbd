/*
 * Called from the round widgets' constructors, it installs a rounded outline and clips the view to
 * it. Below API 21 it returns at once.
 */
package com.norvarel.open.biz.login.ui.widget.round;

import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips a view to a rectangle with RADIUS_DP corners (from Android 5).
 */
class Rounding {
    private static final float RADIUS_DP = 8f;

    static void apply(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Converts dp to pixels once per view, e.g. density 3.0 gives 8 × 3 = 24 px.
        final float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Width and height are read at each outline request, so the shape follows later
                // resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
