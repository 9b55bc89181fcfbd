package com.norvarel.qukan.ui.imageloader.request;

/**
 * Told by the HTTP layer when an image URL has answered, with its timing record.
 */
public interface ImageLoadListener {

    void onResponse(String url, LoadParams params);
}
