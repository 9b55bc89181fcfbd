package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;

public class ResourceUtil {

    /**
     * The id of the app's drawable with this name, 0 when there is none.
     */
    public static int getResId(String name) {
        Context context = App.getApplication();
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
