// Stand-in for the Inno device-ID SDK: the device's tuid, a random id made once and kept in the
// app's preferences.
package com.inno.innosdk.pb;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InnoMain {

    public static synchronized String loadTuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("inno_sdk", Context.MODE_PRIVATE);
        String tuid = prefs.getString("tuid", null);
        if (tuid == null) {
            tuid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("tuid", tuid).apply();
        }
        return tuid;
    }
}
