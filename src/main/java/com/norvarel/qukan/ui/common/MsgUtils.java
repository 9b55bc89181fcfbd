/*
 * Shows a message through ToastHelper, with the warning icon for Type.ERROR and no icon for any
 * other type, null included. 3000 is always passed as the last argument.
 */
package com.norvarel.qukan.ui.common;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.norvarel.framework.ui.R;
import com.norvarel.framework.ui.toast.ToastHelper;

/**
 * Short messages as ToastHelper toasts; an ERROR carries the warning icon.
 */
public class MsgUtils {

    public enum Type {
        ERROR
    }

    public static void showMessage(Context context, String message, Type type) {
        ToastHelper.showToast(context, message,
                type == Type.ERROR ? ContextCompat.getDrawable(context, R.mipmap.icon_toast_warning) : null, 3000);
    }
}
