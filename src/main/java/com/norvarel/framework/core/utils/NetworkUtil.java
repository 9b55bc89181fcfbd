/*
 * Reads the active network through ConnectivityManager's NetworkInfo; isNetworkConnected and
 * getNetworkType share that lookup, and a missing service or network counts as disconnected.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state. getNetworkType gives 0 with no network, 1 on Wi-Fi, 2/3/4/5 for a 2G/3G/4G/5G
 * mobile network, and -1 for any other connection.
 */
public class NetworkUtil {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Wi-Fi is checked before any mobile subtype, so an active Wi-Fi network reports 1
        // whatever the cellular state.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Ethernet, Bluetooth and any other non-mobile types end here with -1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        // Listed subtypes map to 2, 4 or 5; every other mobile subtype, including unlisted ones
        // and unknown values, falls to default and reports 3. Example: NETWORK_TYPE_UMTS is not
        // listed, so it gives 3.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 3;
        }
    }
}
