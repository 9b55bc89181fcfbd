package com.norvarel.framework.http.basic;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.http.model.DownloadInfo;

/**
 * Keeps the state of resumable downloads by file path, in the preference file "qk_download".
 */
public class DownloadStorage {

    private static final String FILE = "qk_download";

    public static void save(DownloadInfo info) {
        App.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(info.path, JSONUtils.toJson(info)).apply();
    }

    /**
     * The state last saved for path, or null.
     */
    public static DownloadInfo load(String path) {
        String json = App.getApplication().getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(path, null);
        return JSONUtils.fromJson(json, DownloadInfo.class);
    }
}
