/*
 * create starts a builder, each add returns that same builder for chaining, and build hands back
 * the builder's own list of pairs.
 */
package com.norvarel.framework.core.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a request's name/value list in the order the pairs are added.
 */
public class NameValueUtils {
    private final List<NameValuePair> pairs = new ArrayList<>();

    public static NameValueUtils create() {
        return new NameValueUtils();
    }

    public NameValueUtils add(String name, String value) {
        // Duplicate names and null names or values are kept as given.
        pairs.add(new NameValuePair(name, value));
        return this;
    }

    public List<NameValuePair> build() {
        // Returns the builder's live list, not a copy, so pairs added after build also appear in
        // it.
        return pairs;
    }

    public static class NameValuePair {
        private final String name;
        private final String value;

        public NameValuePair(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
