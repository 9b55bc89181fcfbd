/*
 * Starts the InnoMain SDK once with channel, member id and oaid values, then caches the open id,
 * new-user flag and remark that the SDK returns. The started flag makes later start calls return
 * at once. ready turns true when the SDK callback arrives. Callbacks registered through whenReady
 * before that point wait in pendingCallbacks and are run and cleared under that list's lock when
 * the id arrives. Once ready, whenReady runs a callback immediately.
 */
package com.norvarel.open.qbase.push;

import android.content.Context;

import com.inno.innosdk.pb.InnoMain;
import com.inno.innosdk.pb.Option;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.open.qbase.appinfo.AppInfo;
import com.norvarel.platform.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushHelper {

    /**
     * ready turns true only when the SDK delivers the open id. started is never reset, so start
     * does its work once per process.
     */
    private static final AtomicBoolean ready = new AtomicBoolean(false);
    private static final AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Holds callbacks that are waiting for the open id; they are drained and cleared while holding
     * this list's own lock.
     */
    private static final List<OpenIdCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<>());

    /**
     * These fields are written on the SDK callback before ready is set. A thread that sees ready
     * as true through the atomic therefore also sees these values.
     */
    private static String openId;
    private static int isNew;
    private static String remark;

    public static void start(final Context context, String memberId, final OpenIdCallback callback, InnoMain.SubChannelReturn subChannelReturn) {
        // Later calls return here, so their callback and subChannelReturn are not used; those
        // callers get the id through whenReady instead.
        if (started.get()) {
            return;
        }
        started.set(true);
        ready.set(false);

        InnoMain.setJSReturnCallback(subChannelReturn);
        // 注册key
        InnoMain.setValueMap("ch", AppUtil.getChannel(context));
        InnoMain.setValueMap("member_id", memberId);
        InnoMain.setValueMap("oaid", JFIdentifierManager.getInstance().getOaid());

        Option option = new Option();
        option.setbReportJSData(true);
        InnoMain.startInno(context, AppInfo.getAntiSpyId(), option, new InnoMain.CallBack() {
            @Override
            public void getOpenid(String openId, int isNew, String remark) {
                Logger.debug("Push", "openId = " + openId + ", isNew = " + isNew + ",remark = " + remark);
                PushHelper.openId = openId;
                PushHelper.isNew = isNew;
                PushHelper.remark = remark;
                ready.set(true);
                // The callback passed to start runs first, then each queued whenReady callback in
                // the order it was added.
                notifyCallback(callback);
                synchronized (pendingCallbacks) {
                    for (OpenIdCallback pendingCallback : pendingCallbacks) {
                        notifyCallback(pendingCallback);
                    }
                    pendingCallbacks.clear();
                }

                // After delivery the oaid is sent to the SDK again through changeValueMap, under
                // action "oaid".
                Map<String, Object> map = new HashMap<>();
                map.put("action", "oaid");
                map.put("oaid", JFIdentifierManager.getInstance().getOaid());
                InnoMain.changeValueMap(map);
            }
        });
    }

    public static void whenReady(OpenIdCallback callback) {
        // The ready check and the queueing happen under the same lock the drain holds. A callback
        // is therefore either queued before the drain or run directly here, on the caller's
        // thread, and never lost or run twice.
        synchronized (pendingCallbacks) {
            if (isReady()) {
                notifyCallback(callback);
            } else {
                pendingCallbacks.add(callback);
            }
        }
    }

    public static boolean isReady() {
        return ready.get();
    }

    /**
     * Null callbacks are skipped; the values passed come from the cached static fields.
     */
    private static void notifyCallback(OpenIdCallback callback) {
        if (callback != null) {
            callback.onComplete(openId, isNew, remark);
        }
    }

    public interface OpenIdCallback {

        void onComplete(String openId, int isNew, String remark);
    }
}
