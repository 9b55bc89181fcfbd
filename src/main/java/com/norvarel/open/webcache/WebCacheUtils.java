package com.norvarel.open.webcache;

import android.net.Uri;
import android.text.TextUtils;

public class WebCacheUtils {

    /**
     * True for a file URL under the offline root, i.e. a page served from an unpacked bag.
     */
    public static boolean isUrlOffline(String offlineRoot, String url) {
        if (TextUtils.isEmpty(offlineRoot) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return "file".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().startsWith(offlineRoot);
    }
}
