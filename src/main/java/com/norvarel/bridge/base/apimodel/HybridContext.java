package com.norvarel.bridge.base.apimodel;

import android.app.Activity;
import android.content.Context;

/**
 * The page's host that a bridge call comes from.
 */
public class HybridContext {
    private final Context context;

    public HybridContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null when the host is not an activity.
     */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }
}
