// Stand-in for the Inno SDK (com.inno.innosdk): device ids, install attribution and the values
// the app reports to it. The device token (tk), tuid and open id are ids made once per install; the
// first start of an install is "new"; attribution answers the channel the app reported. Answers
// come on the main thread, as the callers use them.
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InnoMain {

    public interface CallBack {
        void getOpenid(String openId, int isNew, String remark);
    }

    public interface SubChannelReturn {
        void getResult(String result);
    }

    private static final Map<String, Object> values = new ConcurrentHashMap<>();
    private static SubChannelReturn subChannelReturn;

    /**
     * The device token ("tk").
     */
    public static String loadInfo(Context context) {
        return installId(context, "tk");
    }

    public static String loadTuid(Context context) {
        return installId(context, "tuid");
    }

    public static void setJSReturnCallback(SubChannelReturn callback) {
        subChannelReturn = callback;
    }

    public static void setValueMap(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    public static void changeValueMap(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void startInno(Context context, String appId, Option option, CallBack callBack) {
        boolean isNew = !prefs(context).contains("open_id");
        String openId = installId(context, "open_id");
        Object channel = values.get("ch");
        String attribution = new Gson().toJson(Collections.singletonMap("ch", channel == null ? "" : channel));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) {
                callBack.getOpenid(openId, isNew ? 1 : 0, "");
            }
            if (subChannelReturn != null) {
                subChannelReturn.getResult(attribution);
            }
        });
    }

    private static synchronized String installId(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("inno_sdk", Context.MODE_PRIVATE);
    }
}
