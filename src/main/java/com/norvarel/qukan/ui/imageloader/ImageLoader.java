/*
 * Starts an image request. Each overload only creates an ImageRequest.Builder bound to a Context
 * or a support Fragment, which the caller then configures.
 */
package com.norvarel.qukan.ui.imageloader;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvarel.qukan.ui.imageloader.request.ImageRequest;

/**
 * Entry point: {@code ImageLoader.with(context).url(u).into(view)}.
 */
public class ImageLoader {

    public static ImageRequest.Builder with(Context context) {
        return new ImageRequest.Builder(context);
    }

    public static ImageRequest.Builder with(Fragment fragment) {
        return new ImageRequest.Builder(fragment);
    }
}
