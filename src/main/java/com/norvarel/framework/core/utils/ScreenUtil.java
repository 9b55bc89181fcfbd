/*
 * Converts dp to pixels and reads the screen size from a context's display metrics.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;

public class ScreenUtil {

    public static int dp2px(float dp) {
        return dp2px(App.getApplication(), dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
