/*
 * Public wrapper that forwards removes, writes and reads to a PrefsStore, whose own methods are
 * package-private. It holds no state besides the store and adds no checks of its own.
 */
package com.norvarel.qukan.lib.datasource.a;

public class PrefsAccessor {

    private final PrefsStore store;

    private PrefsAccessor(PrefsStore store) {
        this.store = store;
    }

    public static PrefsAccessor of(PrefsStore store) {
        return new PrefsAccessor(store);
    }

    public void remove(String key) {
        store.remove(key);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void putString(String key, String value){
        store.putString(key, value);
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

}
