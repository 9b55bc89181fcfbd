/*
 * Static, process-wide list of path strings: register adds each non-empty one, duplicates
 * included, and isRegistered tests membership.
 */
package com.norvarel.bridge.upload;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of registered non-empty strings
 *
 */
public class UploadPathRegistry {

    private static List<String> names = new ArrayList<>();

    private static List<String> ensureNames() {

        if (names == null) {
            names = new ArrayList<String>();
        }
        return names;
    }

    public static boolean isRegistered(String path) {

        return ensureNames().contains(path);
    }

    public static void register(String path) {
        // Null and empty strings are never stored, so isRegistered returns false for them.
        if (!TextUtils.isEmpty(path)) {
            ensureNames().add(path);
        }
    }
}
