/*
 * Extends a bag with URLs and MD5s for both a full and a patch download. isUpdate picks between
 * them for the URL, the checksum, the file name and the update flag. Three atomic counters track
 * failed attempts for the full, patch and bag downloads; isRetryLimitReached reports when any of
 * them has hit the limit, and resetRetries clears all three.
 */
package com.norvarel.open.webcache.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicInteger;

public class PatchBagInfo extends BagInfo {

    /**
     * 是否命中
     */
    @SerializedName("hit")
    private boolean hit;

    /**
     * 全量包下载地址
     */
    @SerializedName("complete_bag_url")
    private String completeBagUrl;

    /**
     * 全量包MD5
     */
    @SerializedName("complete_md5")
    private String completeMd5;

    /**
     * 差分包下载地址
     */
    @SerializedName("patch_bag_url")
    private String patchBagUrl;

    /**
     * 差分包MD5
     */
    @SerializedName("patch_md5")
    private String patchMd5;


    /**
     * Atomic so that increments coming from download threads are not lost.
     */
    private AtomicInteger completeRetries = new AtomicInteger();
    private AtomicInteger patchRetries = new AtomicInteger();
    private AtomicInteger bagRetries = new AtomicInteger();

    public void incrementCompleteRetries() {
        completeRetries.getAndIncrement();
    }

    public void incrementPatchRetries() {
        patchRetries.getAndIncrement();
    }

    public void incrementBagRetries() {
        bagRetries.getAndIncrement();
    }

    /**
     * True as soon as any one counter reaches 2. For example, complete 1, patch 2 and bag 0 gives
     * true.
     */
    public boolean isRetryLimitReached() {
        return completeRetries.get() >= 2 ||
                patchRetries.get() >= 2 ||
                bagRetries.get() >= 2;
    }

    public void resetRetries() {
        completeRetries.set(0);
        patchRetries.set(0);
        bagRetries.set(0);
    }

    public int getUpdateFlag() {
        return isUpdate() ? 1 : 0;
    }

    public String getBagUrl() {
        return isUpdate() ? patchBagUrl : completeBagUrl;
    }

    public String getMd5() {
        return isUpdate() ? patchMd5 : completeMd5;
    }

    public String getFileName() {
        return isUpdate() ? getPatchName() : getZipName();
    }

    /**
     * Needs both type "update" and a non-empty patch URL. For example, type "update" with an empty
     * patchBagUrl falls back to the full bag: completeBagUrl, completeMd5, "<version>.zip" and
     * flag 0. A null type throws a NullPointerException.
     */
    public boolean isUpdate() {
        return getType().equals("update") && !TextUtils.isEmpty(patchBagUrl);
    }

    public boolean isHit() {
        return hit;
    }

    public int getCompleteRetries() {
        return completeRetries.get();
    }

    public int getPatchRetries() {
        return patchRetries.get();
    }

    public int getBagRetries() {
        return bagRetries.get();
    }
}
