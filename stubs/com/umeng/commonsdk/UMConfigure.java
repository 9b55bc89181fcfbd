// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure): logs the app key and
// channel it is started with.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics of " + appKey + " on channel " + channel);
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
