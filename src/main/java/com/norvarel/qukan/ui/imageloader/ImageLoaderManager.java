/*
 * A lazily created, process-wide singleton that forwards each ImageRequest to the single
 * GlideImageLoader it builds. getInstance uses double-checked locking. The volatile field lets
 * other threads see the instance only once it is fully constructed. The lock makes sure just one
 * instance is ever built.
 */
package com.norvarel.qukan.ui.imageloader;

import com.norvarel.qukan.ui.imageloader.glide.GlideImageLoader;
import com.norvarel.qukan.ui.imageloader.loader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.request.ImageRequest;

/**
 * Hands every request to the app's loader, which is Glide.
 */
public class ImageLoaderManager {

    private static volatile ImageLoaderManager instance;
    private final ImageLoader imageLoader = new GlideImageLoader();

    private ImageLoaderManager() {
    }

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }

    public void loadImage(ImageRequest request) {
        imageLoader.load(request);
    }
}
