/*
 * Contract for an image backend: load runs one request, and pauseRequests and resumeRequests act
 * on the requests tied to a Context.
 */
package com.norvarel.qukan.ui.imageloader.loader;

import android.content.Context;

import com.norvarel.qukan.ui.imageloader.request.ImageRequest;

public interface ImageLoader {

    void load(ImageRequest request);

    void pauseRequests(Context context);

    void resumeRequests(Context context);
}
