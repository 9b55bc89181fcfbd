/*
 * Gives every WebCacheListener callback an empty body. A subclass can override only the events it
 * cares about, and an instance can stand in wherever a listener is required but no reaction is
 * wanted.
 */
package com.norvarel.open.webcache.hybrid;

import com.norvarel.open.webcache.model.BagInfo;
import com.norvarel.open.webcache.model.PatchBagInfo;

public class NoopWebCacheListener implements WebCacheListener {

    @Override
    public void onBagPatched(PatchBagInfo pack, long time) {
    }

    @Override
    public void onBagPatchFailed(PatchBagInfo pack, String msg) {
    }

    @Override
    public void onBagDownloadStarted(PatchBagInfo pack) {
    }

    @Override
    public void onBagDownloaded(PatchBagInfo pack, long time) {
    }

    @Override
    public void onBagDownloadFailed(PatchBagInfo pack, String msg) {
    }

    /**
     * Delete events carry a BagInfo and the others a PatchBagInfo, as in the interface.
     */
    @Override
    public void onBagDeleted(BagInfo bag, String msg, String type) {
    }

    @Override
    public void onBagDeleteFailed(BagInfo bag, String msg, String type) {
    }

    @Override
    public void onBagUnzipped(PatchBagInfo pack, long time) {
    }

    @Override
    public void onBagUnzipFailed(PatchBagInfo pack, String msg) {
    }

    /**
     * The page-load callbacks likewise ignore their URL.
     */
    @Override
    public void onUrlLoadStarted(String url) {
    }

    @Override
    public void onUrlLoadFinished(String url) {
    }

    @Override
    public void onUrlLoadFailed(String url, String msg) {
    }
}
