/*
 * Collects the settings for an app update check and download, fills defaults when started, and
 * hands all work to an UpdateManager created in the constructor with this builder as its config.
 * The manager reads the public fields back at the time of each call, so the chainable setters must
 * be called before start(). The download path is the directory joined with the file name, which
 * carries an optional prefix.
 */
package com.norvarel.framework.update;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.update.basic.BaseUpdateBuilder;
import com.norvarel.framework.update.callback.DefaultUpdateCallback;
import com.norvarel.framework.update.callback.UpdateCallback;
import com.norvarel.framework.update.update.UpdateManager;

import java.io.File;
import java.util.Map;

public class UpdateBuilder extends BaseUpdateBuilder {

    public int icon;
    public String directory;	//文件下载目录
    public String url;  //更新url
    public String filePrefix;
    public String fileName;

    public Context context;	//上下文
    public Map<String, String> headers;
    public Map<String, String> params;
    public boolean retryEnabled = true;
    /**
     * Static, so setCallback on any builder replaces the callback seen by every builder and
     * manager in the process.
     */
    public static UpdateCallback callback;

    private UpdateManager updateManager;

    public UpdateBuilder(Context context) {
        validateContext(context);
        this.context = context;
        updateManager = new UpdateManager(this);
    }

    private void validateContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can't be null");
        }
    }

    public UpdateBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
    }

    public UpdateBuilder setCallback(UpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    public UpdateBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public String getFullFileName() {
        StringBuilder sb = new StringBuilder();
        // The prefix is joined with an underscore only when non-empty: prefix "2.1" and name
        // "upgrade.apk" give "2.1_upgrade.apk", and no prefix gives "upgrade.apk".
        sb.append(TextUtils.isEmpty(filePrefix) ? "" : (filePrefix + "_"));
        sb.append(fileName);
        return sb.toString();
    }

    public UpdateBuilder setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public UpdateBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public String getFilePath() {
        return directory + File.separator + getFullFileName();
    }

    /**
     * Defaults are applied here rather than in the constructor, so fields the caller left empty
     * become the app's internal files directory, "upgrade.apk" and a DefaultUpdateCallback before
     * the manager's check reads them.
     */
    public void start() {
        if (TextUtils.isEmpty(directory)) {
            directory = context.getFilesDir().getAbsolutePath();
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = "upgrade.apk";
        }

        if (callback == null) {
            callback = new DefaultUpdateCallback();
        }
        updateManager.checkUpdate(context);
    }

    /**
     * UpdateManager sets this to the version from a successful check, which changes the file name
     * and path used by later downloads and MD5 checks.
     */
    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public void startDownload() {
        updateManager.startDownloadTask(context, false);
    }

    // 保存忽略版本
    public void ignoreVersion(String version) {
        updateManager.saveSkipFlag(context, version);
    }

    public void preloadIfNeeded() {
        updateManager.preloadIfNeeded(context);
    }

    public void setInstallPending() {
        updateManager.setReadyToInstall(context);
    }

    public void downloadUpdate() {
        updateManager.downloadNow(context);
    }

    public void installUpdate() {
        updateManager.installApk(context);
    }
}
