/*
 * Reads facts about the running app from PackageManager and from /proc: its label, icon as a
 * Bitmap, manifest meta-data, package name, a process name, first signing certificate and version.
 * Each method does its own lookup and, when it throws, returns a fallback (null, 0, "" or "error")
 * instead of propagating. The synchronized methods lock on the class, so those calls run one at a
 * time against each other.
 */
package com.quaveza.gcenter.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.norvarel.platform.log.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 软件工具类
 */
public class GCenterAppTools {
    private static final String TAG = GCenterAppTools.class.getSimpleName();

    /**
     * 获取程序名称
     */
    public synchronized static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // When the label is plain text rather than a resource, labelRes is 0, getString
            // throws, and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取应用图标
     */
    public synchronized static Bitmap getBitmap(Context context) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            pm = context.getApplicationContext().getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A BitmapDrawable gives its own bitmap; any other icon (adaptive, vector, shape) is drawn
        // into a new bitmap of its intrinsic size.
        Drawable drawable = pm.getApplicationIcon(info);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // The bounds cover the whole canvas so the drawable fills the new bitmap at its intrinsic
        // size.
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 获取meta_data值
     */
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data; the resulting exception is
            // caught and "" is returned.
            if (info.metaData.containsKey(key)) {
                // Concatenating with "" turns non-string values into text, so an integer 123
                // becomes "123".
                return info.metaData.get(key) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取包名
     */
    public synchronized static String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline. Arguments there are separated by NUL
     * characters, which readLine does not split on. trim removes characters up to ' ', including
     * trailing NULs, so "com.app:remote\0" becomes "com.app:remote". Any failure returns null.
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取签名
     */
    public static String getSign(Context context) {
        // Stays "error" when the lookup throws or the signature array is missing or empty;
        // otherwise it is the hex text of the first certificate only.
        String sign = "error";
        try {
            String pkgName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];
            sign = sig.toCharsString();
        } catch (Throwable t) {
            Logger.error(TAG, "error : " + t.toString());
        }
        return sign;
    }

    /**
     * 获取版本号(内部识别号)
     */
    public synchronized static int getVersionCode(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取版本号
     */
    public synchronized static String getVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
