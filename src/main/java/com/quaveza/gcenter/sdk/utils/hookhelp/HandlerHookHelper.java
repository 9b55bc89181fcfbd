/*
 * Installs a callback on the current ActivityThread's main handler that inspects the first message
 * carrying a non-null payload and, unless it matches a recognized normal start, records its what
 * code and text through StartReportUtils. The handler's existing callback is first wrapped in
 * ActivityThreadHCallbackProxy and kept in static state, and the installed callback hands each
 * message on to that wrapper. The hook must be installed before the message of interest arrives.
 */
package com.quaveza.gcenter.sdk.utils.hookhelp;

import android.app.ActivityThread;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.norvarel.platform.log.Logger;
import com.quaveza.gcenter.sdk.utils.point.StartReportUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class HandlerHookHelper {

    private static Handler.Callback baseCallBack;
    /**
     * Created lazily on the first message; once true, later messages skip inspection.
     */
    private static AtomicBoolean isFirstCallBack;

    /**
     * Wraps the ActivityThread handler callback so the first message with a payload
     * records how the process was started, then delegates to the original callback.
     */
    public static void markViaDataForColdStart() {
        try {
            final Handler handler = (Handler) Reflector.with(ActivityThread.currentActivityThread()).method("getHandler").call();
            // The existing callback, which may be null, is read before replacement so it still
            // receives messages.
            final Handler.Callback callback = (Handler.Callback) Reflector.with(handler).field("mCallback").get();
            baseCallBack = new ActivityThreadHCallbackProxy(callback);
            Handler.Callback markingCallback = new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (isFirstCallBack == null) {
                            isFirstCallBack = new AtomicBoolean(false);
                        }
                        if (!isFirstCallBack.get()) {
                            Object obj = msg.obj;
                            int what = msg.what;
                            if (obj != null) {
                                // Set before classification, so only one message is ever examined,
                                // even if a later step throws.
                                isFirstCallBack.set(true);

                                boolean is9_x = Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
                                boolean is9_normaltype = is9_x && what == 159;

                                // On API 28 the payload text becomes a fixed marker, so the
                                // launcher-string test cannot match and only what 159 counts as a
                                // normal start.
                                String obj_msg = is9_x ? "is 9.x dont need obj" : obj.toString();
                                if (is9_normaltype || (what == 100 && obj_msg.contains("com.hetiu.gamecenter/com.norvarel.game.words.ui.LauncherActivity"))) {
                                    Logger.debug("normal start LauncherActivity");
                                } else {
                                    Logger.debug("just mark");
                                    // For example, what 100 on API 28 records "100#is 9.x dont
                                    // need obj".
                                    StartReportUtils.setSLaunchedViaProcess(what + "#" + obj_msg);
                                }
                            }
                        }

                    } catch (Exception e) {
                    }
                    if (baseCallBack != null) {
                        return baseCallBack.handleMessage(msg);
                    }
                    return false;
                }
            };
            // Installed last, so a reflection failure above leaves the handler's original callback
            // in place.
            Reflector.with(handler).field("mCallback").set(markingCallback);
        } catch (Exception e) {
        }

    }
}
