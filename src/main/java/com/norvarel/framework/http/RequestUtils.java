/*
 * Collects download options in a Builder and starts the download in one call.
 */
package com.norvarel.framework.http;

import com.norvarel.framework.http.callback.HttpCallback;

import java.io.File;

public class RequestUtils {

    public static class Builder {
        private final String url;
        private boolean breakPoint;
        /**
         * Defaults to a plain HttpCallback, so download works without calling callback().
         */
        private HttpCallback callback = new HttpCallback();

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Resume a file already there instead of downloading it anew.
         */
        public Builder breakPoint(boolean breakPoint) {
            this.breakPoint = breakPoint;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Options must be set before this: the request gets their current values, is started at
         * once, and the object start returns is handed back.
         */
        public DownloadRequest download(File file) {
            return new DownloadRequest(url, file, breakPoint, callback).start();
        }
    }
}
