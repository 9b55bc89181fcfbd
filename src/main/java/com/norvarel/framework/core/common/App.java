/*
 * Application subclass that records the launch time, keeps a static handle to itself and exposes
 * process-wide helpers. The debug flag here gates most Logger output. Process name lookup first
 * tries /proc/<pid>/cmdline, falls back to the ActivityManager list of running processes, and
 * caches whichever gives a non-empty result.
 */
package com.norvarel.framework.core.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class App extends Application {
    /**
     * Read directly by Logger, so changing it switches most logging on or off at once.
     */
    public static boolean debug = false;
    private static String processName;
    private static App instance;
    private Handler mainHandler;
    public long launchTime = -1L;
    /**
     * Fallback used by getApplication only while instance is still null, as before
     * attachBaseContext has run.
     */
    private static Application application;

    public App() {
    }

    @Override
    public void attachBaseContext(Context base) {
        // elapsedRealtime counts from boot and keeps counting in deep sleep, so launch durations
        // stay unaffected by wall-clock changes.
        this.launchTime = SystemClock.elapsedRealtime();
        this.mainHandler = new Handler(Looper.getMainLooper());
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static Application getApplication() {
        // Prefers instance, then the application set through setApplicationContext, and finally
        // asks ApplicationProvider and caches its answer in application.
        return instance == null?(application != null?application:(application = ApplicationProvider.get())):instance;
    }

    public static String getProcessName(Context context) {
        // An empty cached value is not reused, so a failed lookup is retried on the next call.
        if(!TextUtils.isEmpty(processName)) {
            return processName;
        } else {
            processName = readProcessNameFromProc();
            if(!TextUtils.isEmpty(processName)) {
                return processName;
            } else {
                processName = getProcessNameByPid(context);
                // Returns an empty string, never null, when both sources fail.
                return !TextUtils.isEmpty(processName)?processName:"";
            }
        }
    }

    /**
     * Scans the running app processes for the current pid and returns null if none matches.
     */
    public static String getProcessNameByPid(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        List processInfos = am.getRunningAppProcesses();

        for(int i = 0; i < processInfos.size(); ++i) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)processInfos.get(i);
            if(pid == info.pid) {
                return info.processName;
            }
        }

        return null;
    }

    private static String readProcessNameFromProc() {
        BufferedReader reader = null;

        String cmdline;
        try {
            // The cmdline file holds NUL-separated arguments; readLine takes the whole content,
            // and String.trim strips the trailing NUL characters because they are below U+0020.
            File file = new File("/proc" + "/" + android.os.Process.myPid() + "/" + "cmdline");
            reader = new BufferedReader(new FileReader(file));
            cmdline = reader.readLine();
            if(TextUtils.isEmpty(cmdline)) {
                // Passes null or an empty string straight back, and getProcessName then falls back
                // to ActivityManager.
                return cmdline;
            }

            cmdline = cmdline.trim();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Any read failure yields null, so the caller moves on to the pid lookup.
            cmdline = null;
        } finally {
            try {
                if(reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }

        return cmdline;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        App.debug = debug;
    }

    public static void setApplicationContext(Application application) {
        App.application = application;
    }
}
