/*
 * Static helpers that read device and app state through Android system services: telephony (phone
 * number, subscriber id, SIM operator group), package manager queries, a root check, the
 * clipboard, vibration, runtime permissions and the battery. Many helpers return a fallback value
 * instead of throwing when a permission, context or system result is missing: an empty string, an
 * empty or null list, false, 0 or 5. getSubscriberId caches its answer in the public subscriberId
 * field. canHandleUri resolves through queryViewIntents and then queryActivities.
 */
package com.norvarel.bridge.upload;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {

    /**
     * Cache used by getSubscriberId.
     */
    public static String subscriberId = "";

    /**
     * Returns "" when READ_PHONE_NUMBERS is not granted; otherwise returns whatever getLine1Number
     * reports.
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return telephonyManager.getLine1Number();
    }

    /**
     * Returns the activities that can handle intent under MATCH_DEFAULT_ONLY. It returns null when
     * either argument is null or the query throws. The null check throws only so that case reaches
     * the shared catch.
     */
    private static List<ResolveInfo> queryActivities(Context context, Intent intent) {
        List<ResolveInfo> result = null;
        try {
            if (context == null || intent == null) {
                throw new NullPointerException("Arguments cannot be null!");
            }
            PackageManager pm = context.getPackageManager();
            result = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }


    /**
     * Does nothing for a null activity or below API 23, where runtime permission requests do not
     * exist. The user's answer arrives later in the activity's permission-result callback.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Looks for an executable regular file named su in each PATH directory. For PATH
     * "/sbin:/system/bin" it checks /sbin/su and then /system/bin/su, returning true at the first
     * match. An empty or unset PATH gives false.
     */
    public static boolean isRooted() {
        String paths = System.getenv("PATH");
        if (!TextUtils.isEmpty(paths)) {
            String[] pathArray = paths.split(":");
            if (pathArray.length > 0) {
                for (String path : pathArray) {
                    File executeFile = new File(path + "/su");
                    if (executeFile.isFile() && executeFile.canExecute()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only BATTERY_STATUS_CHARGING counts. A full battery still on the charger reports
     * BATTERY_STATUS_FULL and so is treated as not charging.
     */
    private static boolean isCharging(int status) {
        return status == BatteryManager.BATTERY_STATUS_CHARGING;
    }

    /**
     * True when at least one activity answers an ACTION_VIEW intent for uri.
     */
    public static boolean canHandleUri(Context context, String uri) {
        return queryViewIntents(context, uri).size() > 0;
    }

    /**
     * A null context returns the cached value untouched. The telephony lookup runs only while the
     * cache is empty or null. A denied permission therefore leaves "" and the lookup is retried on
     * the next call, while a found id is reused for the life of the process.
     */
    public static String getSubscriberId(Context context) {
        if (context == null)
            return subscriberId;
        if (TextUtils.isEmpty(subscriberId)) {
            int hasReadPhoneStatePermission = PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = telephonyManager.getSubscriberId();
            }
        }

        return subscriberId;
    }

    /**
     * Copies content as unlabeled plain text, then shows a short toast.
     */
    public static void copyToClipboard(Context context, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, content);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(context, "\u5df2\u590d\u5236", Toast.LENGTH_SHORT).show();
    }

    /**
     * Collects the package name of every installed application. A null context gives an empty
     * list. If the query or the loop throws, the names gathered so far are returned.
     */
    public static ArrayList<String> getInstalledPackages(Context context) {
        ArrayList<String> result = new ArrayList<>();

        if (context == null) {
            return result;
        }

        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> allApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo applicationInfo : allApps) {
                result.add(applicationInfo.packageName);
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }

    public static boolean hasPermission(Context context, String permission) {
        boolean ret = false;
        if (null != context) {
            PackageManager pm = context.getPackageManager();
            // -1 is PackageManager.PERMISSION_DENIED. The check is made against this app's own
            // package name, and a null context also yields false.
            if (-1 == pm.checkPermission(permission, context.getPackageName())) {
                Log.w("bridge-permission", "required permission not granted . permission = " + permission);
            } else {
                ret = true;
            }
        }

        return ret;
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String content = "";
        // Only the first clip item's text is returned, and "" when there is no primary clip or
        // that item holds no text (a URI, an intent or an image).
        if (clipboardManager.hasPrimaryClip()) {
            CharSequence text = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            content = text == null ? "" : text.toString();
        }
        return content;
    }

    /**
     * Builds an ACTION_VIEW intent for the parsed uri and resolves it through queryActivities, so
     * it returns null whenever that method does.
     */
    private static List<ResolveInfo> queryViewIntents(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return queryActivities(context, intent);
    }

    /**
     * Sorts the SIM operator code into groups. Three fixed code lists map to 1, 2 and 3, and any
     * other non-empty code maps to 4. An empty code, or any Exception such as one from a null
     * context, gives 5. For example "46001" gives 2 and "31026" gives 4.
     */
    public static int getOperatorType(Context context) {
        int result = 5;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(operator)) {
                return result;
            }

            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")) {
                return 1;
            } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                return 2;
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                return 3;
            } else {
                return 4;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return result;
    }


    public static float getBatteryLevel(Context context) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // last intent without registering anything. With no such intent the level is 0.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryIntent == null) {
            return 0;
        }

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // The level is a fraction of scale: level 57 with scale 100 gives 0.57.
        return ((float) level) / scale;
    }

    /**
     * Returns 0 when no battery intent is available, 1 when not charging (a full battery
     * included), 2 on AC and 3 on USB. Charging from any other plug type, such as wireless, leaves
     * the result at 0.
     */
    public static int getChargeType(Context context) {
        int result = 0;
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            boolean isCharging = isCharging(status);

            if (!isCharging) {
                result = 1;
            } else {
                int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                switch (chargePlug) {
                    case BatteryManager.BATTERY_PLUGGED_AC:
                        result = 2;
                        break;
                    case BatteryManager.BATTERY_PLUGGED_USB:
                        result = 3;
                        break;
                }
            }
        }

        return result;
    }

}
