/*
 * Small static helpers for the login module: a device-info string that falls back to "0" without a
 * context, a whitespace check, an all-digits check, and an int parser that returns -1 instead of
 * throwing.
 */
package com.norvarel.open.biz.login.device;

import android.content.Context;
import android.text.TextUtils;

import com.inno.innosdk.pb.InnoMain;

public class DeviceUtils {

    public static String getDeviceInfo(Context context) {

        if (context == null) {
            return "0";
        }
        return InnoMain.loadInfo(context);
    }

    public static boolean hasWhitespace(String s) {

        boolean ret = false;
        final int len = s.length();
        for (int i = 0; i < len; i++) {
            if (Character.isWhitespace(s.codePointAt(i))) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public static boolean isDigits(String str) {

        boolean ret = false;
        if (!TextUtils.isEmpty(str)) {

            for (int i = str.length() - 1; i >= 0; i--) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 将字符串转换为int型，如果转换失败则返回-1
     */
    public static int parseIntSafe(String string) {

        try {
            // Only all-digit strings reach parseInt; "2147483648" passes isDigits but overflows
            // int, so the exception is caught and -1 is returned, the same result as for null, ""
            // or "12a".
            if (isDigits(string)) {
                return Integer.parseInt(string);
            }
        } catch (Exception e) {

        }
        return -1;
    }
}
