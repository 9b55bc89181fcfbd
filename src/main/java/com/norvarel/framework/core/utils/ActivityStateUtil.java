package com.norvarel.framework.core.utils;

import android.app.Activity;
import android.os.Build;

public class ActivityStateUtil {

    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }
}
