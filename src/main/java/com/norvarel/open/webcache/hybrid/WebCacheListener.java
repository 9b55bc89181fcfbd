/*
 * Each bag step pairs a success callback carrying a time with a failure callback carrying a
 * message. Deletes take a BagInfo plus a type, and page loads take only a URL.
 */
package com.norvarel.open.webcache.hybrid;

import com.norvarel.open.webcache.model.BagInfo;
import com.norvarel.open.webcache.model.PatchBagInfo;

/**
 * Events of the web cache: bag patch, download, delete and unzip, and page loads.
 */
public interface WebCacheListener {

    void onBagPatched(PatchBagInfo pack, long time);

    void onBagPatchFailed(PatchBagInfo pack, String msg);

    /**
     * Only the download step also reports its start.
     */
    void onBagDownloadStarted(PatchBagInfo pack);

    void onBagDownloaded(PatchBagInfo pack, long time);

    void onBagDownloadFailed(PatchBagInfo pack, String msg);

    void onBagDeleted(BagInfo bag, String msg, String type);

    void onBagDeleteFailed(BagInfo bag, String msg, String type);

    void onBagUnzipped(PatchBagInfo pack, long time);

    void onBagUnzipFailed(PatchBagInfo pack, String msg);

    void onUrlLoadStarted(String url);

    void onUrlLoadFinished(String url);

    void onUrlLoadFailed(String url, String msg);
}
