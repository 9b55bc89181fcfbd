/*
 * Keeps one process-wide list of activities, filled and emptied by callers, so that
 * finishAllActivity can close them together. Every method that touches the list is synchronized on
 * the single instance.
 */
package com.quaveza.gcenter.sdk.single;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, in the order they were created.
 */
public class GCActivityManager {

    private final List<Activity> activities = new ArrayList<>();

    /**
     * Holder class, so the instance is built on the first getInstance call under the JVM's
     * class-initialisation locking.
     */
    private static class Inner {
        private static final GCActivityManager instance = new GCActivityManager();
    }

    public static GCActivityManager getInstance() {
        return Inner.instance;
    }

    /**
     * Nulls and duplicates are ignored, so each activity appears at most once.
     */
    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void finishAllActivity() {
        // Loops over a copy and skips activities already finishing, then empties the list.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
