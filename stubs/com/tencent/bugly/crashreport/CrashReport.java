// Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport): once
// initialised it logs an uncaught crash with the app id and channel, then hands it on.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static String appId;
    private static UserStrategy strategy;

    public static class UserStrategy {
        boolean uploadProcess = true;
        String appChannel;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (strategy == null || strategy.uploadProcess) {
                Log.e("CrashReport", "crash of " + appId + " (channel " + (strategy == null ? null : strategy.appChannel) + ")", e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }
}
