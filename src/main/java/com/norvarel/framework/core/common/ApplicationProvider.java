package com.norvarel.framework.core.common;

import android.app.Application;

/**
 * Finds the running Application through ActivityThread, so App works although it is not the
 * app's Application class.
 */
public class ApplicationProvider {

    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
