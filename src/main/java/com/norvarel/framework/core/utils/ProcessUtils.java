/*
 * Treats the current process as the main one when its name, as App.getProcessName reports it,
 * equals the package name.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;

import com.norvarel.framework.core.common.App;

public class ProcessUtils {

    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(App.getProcessName(context));
    }
}
