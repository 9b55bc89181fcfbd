/*
 * Singleton over one SharedPreferences file opened in private mode. The first getInstance call
 * fixes both context and file name; later calls return that instance whatever name they pass.
 * Writes use apply, so memory updates at once and disk writes happen asynchronously.
 */
package com.norvarel.qukan.lib.datasource.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsStore {

    private static PrefsStore instance;
    private final SharedPreferences prefs;

    private PrefsStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context, String name) {
        if (instance == null) {
            instance = new PrefsStore(context, name);
        }
        return instance;
    }

    final void remove(String key) {
        // A null or empty key is ignored rather than passed to the editor.
        if (!TextUtils.isEmpty(key)) {
            prefs.edit().remove(key).apply();
        }
    }

    final void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }


    final void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    final String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }


}
