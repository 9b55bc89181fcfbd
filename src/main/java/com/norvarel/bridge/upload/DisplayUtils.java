/*
 * Converts dp values to pixels using the shared bridge context, and reads the default display's
 * width in pixels. Each helper falls back to a plain value when no context is available.
 */
package com.norvarel.bridge.upload;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.norvarel.bridge.BridgeAccess;

public class DisplayUtils {

    /**
     * 根据Dip转成像素
     */
    public static int dpToPx(float dp) {
        Context context = BridgeAccess.getContext();
        if (context == null) {
            return (int) dp;
        }

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28. Without a context the dp value is simply truncated.
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        int width = 0;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // A null context or a missing WindowManager gives a width of 0.
            width = windowManager != null ? windowManager.getDefaultDisplay().getWidth() : 0;
        }
        return width;
    }

    public static int getDisplayWidth(Context context) {
        int width = 0;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            width = windowManager != null ? windowManager.getDefaultDisplay().getWidth() : 0;
        }
        return width;
    }
}
