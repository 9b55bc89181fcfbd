/*
 * Keeps one static, process-wide set of string tags; add and remove ignore null or empty tags, and
 * re-adding an existing tag changes nothing.
 */
package com.norvarel.qukan.e.a;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class TagRegistry {
    static Set<String> tags = new HashSet<>();

    public TagRegistry() {
    }

    public static void addTag(String tag) {
        if (tags != null && !TextUtils.isEmpty(tag)) {
            tags.add(tag);
        }
    }

    public static void removeTag(String tag) {
        if (tags != null && !TextUtils.isEmpty(tag)) {
            tags.remove(tag);
        }
    }
}
