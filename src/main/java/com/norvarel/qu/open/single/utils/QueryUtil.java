package com.norvarel.qu.open.single.utils;

import android.net.Uri;

/**
 * Reads the query parameters of a URL.
 */
public class QueryUtil {

    /**
     * A null or unparsable URL gives an entity without parameters.
     */
    public static Entity parse(String url) {
        Uri uri = null;
        try {
            uri = url == null ? null : Uri.parse(url);
            if (uri != null && uri.isOpaque()) {
                uri = null;
            }
        } catch (RuntimeException ignored) {
        }
        return new Entity(uri);
    }

    public static class Entity {
        private final Uri uri;

        Entity(Uri uri) {
            this.uri = uri;
        }

        /**
         * The decoded value of the first parameter of that name, or null.
         */
        public String getParam(String name) {
            return uri == null ? null : uri.getQueryParameter(name);
        }
    }
}
