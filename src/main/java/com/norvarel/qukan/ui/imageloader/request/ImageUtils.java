package com.norvarel.qukan.ui.imageloader.request;

import android.content.Context;
import android.content.res.Resources;

public class ImageUtils {

    /**
     * True when resId names a color resource; 0, unknown ids and a null context give false.
     */
    public static boolean isColorResource(Context context, int resId) {
        if (context == null || resId == 0) {
            return false;
        }
        try {
            return "color".equals(context.getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
