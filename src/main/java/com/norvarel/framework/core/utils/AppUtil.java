/*
 * Reads the package's own PackageInfo and manifest meta-data through the PackageManager, and
 * starts an install intent for an APK file. Version lookups use the application from App, while
 * channel and dtu use the caller's context; these lookups fall back to "" or 0 instead of throwing
 * when the package or value is absent.
 */
package com.norvarel.framework.core.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.norvarel.framework.core.common.App;

import java.io.File;

/**
 * The app's own facts: version, channel and dtu (manifest meta-data CHANNEL and DTU), and the APK
 * installer.
 */
public class AppUtil {

    /**
     * Flags 0 is enough, since only basic fields such as versionName and versionCode are read.
     */
    private static PackageInfo packageInfo() {
        Context context = App.getApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getChannel(Context context) {
        return metaData(context, "CHANNEL");
    }

    public static String getDtu(Context context) {
        return metaData(context, "DTU");
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get rather than getString, so meta-data the manifest parsed as a number (for
            // example 1001) still comes back as the text "1001"; getString would give null for it.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Opens the package installer on the APK; from Android 7 the file is shared through the
     * FileProvider "<package>.fileprovider".
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the context may be the application, which has no task of its own to
        // start the installer in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // Without this grant the installer could not read the content URI handed out by the
            // FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Before Android 7 a plain file URI may be passed to another app.
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
