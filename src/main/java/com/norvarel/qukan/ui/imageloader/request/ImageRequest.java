/*
 * Collects image-load settings on a fluent Builder; into() checks that a Context or a Fragment
 * attached to an Activity exists and that a target View was given, then copies the builder's
 * fields into one ImageRequest and hands it to the singleton ImageLoaderManager. The request
 * exposes its settings only through getters. The only state it changes afterwards is the Context,
 * which it fills in lazily from the Fragment. All source setters share one helper, so the source
 * chosen last replaces the earlier ones.
 */
package com.norvarel.qukan.ui.imageloader.request;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.norvarel.qukan.ui.imageloader.ImageLoaderManager;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

import java.io.File;

public class ImageRequest {
    //获取数据的context
    private Context context;
    //获取当前使用的fragment
    private Fragment fragment;
    //目标View
    private View targetView;

    //网络请求地址
    private String url;
    //加载占位图资源
    private int loadingResId = 0;
    //边框宽度
    private int borderWidth = -1;

    //加载文件资源对应的uri
    private Uri uri;
    //加载文件资源对应的File
    private File file;
    //占位图资源
    private int placeholderResId = 0;
    //加载出错时显示的资源
    private int errorPlaceholderResId = 0;

    private boolean animated = false;

    /**
     * Each flag is false unless the matching Builder method (asGif, asBitmap, circle, blur) is
     * called; none of them clears another.
     */
    private boolean gif;
    private boolean bitmap;
    private boolean circle;
    /**
     * Zero unless Builder.cornerRadius() is called; cornerType stays null unless
     * Builder.cornerType() is called.
     */
    private int cornerRadius;
    private boolean blur;
    private int gifLoopCount;
    private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;
    private RoundCornersTransformation.CornerType cornerType;
    /**
     * Both stay 0 unless Builder.overrideSize() is called.
     */
    private int overrideWidth;
    private int overrideHeight;

    //callback
    private ImageLoadListener loadListener;
    private ImageLoadCallback callback;

    private int borderColor;

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public ImageLoadListener getLoadListener() {
        return loadListener;
    }

    public ImageLoadCallback getCallback() {
        return callback;
    }

    /**
     * Copies each builder field one by one; a field added to Builder but not copied here keeps its
     * Java default in the request.
     */
    public ImageRequest(ImageRequest.Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.targetView = builder.targetView;
        this.url = builder.url;
        this.loadingResId = builder.loadingResId;
        this.uri = builder.uri;
        this.file = builder.file;
        this.placeholderResId = builder.placeholderResId;
        this.errorPlaceholderResId = builder.errorPlaceholderResId;
        this.animated = builder.animated;
        this.loadListener = builder.loadListener;
        this.callback = builder.callback;
        this.gif = builder.gif;
        this.bitmap = builder.bitmap;
        this.circle = builder.circle;
        this.cornerRadius = builder.cornerRadius;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
        // The -1 initializer of borderWidth never survives. This line always replaces it with the
        // builder value, which is 0 unless borderWidth() was called.
        this.borderWidth = builder.borderWidth;
        this.borderColor = builder.borderColor;
        this.blur = builder.blur;
        this.gifLoopCount = builder.gifLoopCount;
        this.transformation = builder.transformation;
        this.cornerType = builder.cornerType;
    }

    /**
     * Private, so into() is the only path that starts a load; the manager receives this request
     * and reads the settings through the getters.
     */
    private void submit() {
        ImageLoaderManager.getInstance().loadImage(this);
    }

    /**
     * Lazily takes the Context from the Fragment on the first call and caches it, so a request
     * built from a Fragment answers with that Fragment's context. It stays null if no Context was
     * given and the Fragment returns null, as Fragment.getContext() does when not attached.
     */
    public Context getContext() {
        if (this.context == null && this.fragment != null) {
            this.context = this.fragment.getContext();
        }
        return this.context;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public View getTargetView() {
        return this.targetView;
    }

    public String getUrl() {
        return this.url;
    }

    public int getLoadingResId() {
        return this.loadingResId;
    }

    public Uri getUri() {
        return this.uri;
    }

    public File getFile() {
        return this.file;
    }

    public int getPlaceholderResId() {
        return this.placeholderResId;
    }

    public int getErrorPlaceholderResId() {
        return this.errorPlaceholderResId;
    }

    public boolean isAnimated() {
        return this.animated;
    }

    public boolean isGif() {
        return this.gif;
    }

    public boolean isBitmap() {
        return this.bitmap;
    }

    public boolean isCircle() {
        return this.circle;
    }

    public int getCornerRadius() {
        return this.cornerRadius;
    }

    public boolean isBlur() {
        return blur;
    }

    public int getGifLoopCount() {
        return gifLoopCount;
    }

    public com.bumptech.glide.load.resource.bitmap.BitmapTransformation getTransformation() {
        return transformation;
    }

    public RoundCornersTransformation.CornerType getCornerType() {
        return cornerType;
    }


    /**
     * Each setter returns this so calls can be chained; nothing is loaded until into() is called.
     */
    public final static class Builder {
        private Context context;
        private Fragment fragment;
        private View targetView;
        private String url;
        private int loadingResId;
        private Uri uri;
        private File file;
        private boolean gif = false;
        private int placeholderResId = 0;
        private int errorPlaceholderResId = 0;
        private boolean animated = false; // 是否使用渐入动画
        private boolean circle = false;
        private int cornerRadius = 0;
        private boolean blur = false;
        private int overrideWidth;
        private int overrideHeight;
        //callback
        private ImageLoadListener loadListener;
        private ImageLoadCallback callback;
        private boolean bitmap;
        private int gifLoopCount;
        private int borderWidth;
        private int borderColor;
        private com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation;
        private RoundCornersTransformation.CornerType cornerType;
        /**
         * Holds the request built on the first into(); later into() calls on the same builder
         * reuse it.
         */
        private ImageRequest request = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Every source method goes through here and overwrites all four source fields, so only the
         * last one called counts. For example, url("a.png").file(f) leaves url as "", file as f
         * and uri null, and loading(id) followed by url(s) resets loadingResId to 0.
         */
        private void setSource(String strUri, int loadingResId, File file, Uri uri) {
            this.url = strUri;
            this.loadingResId = loadingResId;
            this.file = file;
            this.uri = uri;
        }

        /**
         * Builds the request only once. Because the constructor copies the fields, setter calls
         * made after the first into() don't reach the cached request.
         */
        private void ensureRequest() {
            if (this.request == null) {
                this.request = new ImageRequest(this);
            }
        }

        public ImageRequest.Builder asGif() {
            this.gif = true;
            return this;
        }

        /**
         * Treated as a source: it clears url, file and uri and stores the resource id, unlike
         * placeholder(), which leaves the source alone.
         */
        public ImageRequest.Builder loading(int loadingResId) {
            this.setSource("", loadingResId, null, null);
            return this;
        }

        /**
         * Stores both sizes as given, with no check on zero or negative values.
         */
        public Builder overrideSize(int width, int height) {
            overrideWidth = width;
            overrideHeight = height;
            return this;
        }

        public ImageRequest.Builder uri(Uri uri) {
            this.setSource("", 0, null, uri);
            return this;
        }

        public Builder transformation(com.bumptech.glide.load.resource.bitmap.BitmapTransformation transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder callback(ImageLoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder cornerType(RoundCornersTransformation.CornerType cornerType) {
            this.cornerType = cornerType;
            return this;
        }

        public ImageRequest.Builder file(File file) {
            this.setSource("", 0, file, null);
            return this;
        }

        public ImageRequest.Builder url(String strUrl) {
            this.setSource(strUrl, 0, null, null);
            return this;
        }

        public ImageRequest.Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /**
         * 设置目标 View 并提交加载请求
         *
         * @param targetView 目标 View
         */
        public void into(View targetView) {
            // A Context, or a Fragment attached to an Activity, is required. If either check
            // fails, the call only logs and returns; nothing is submitted and the callback gets
            // neither onSuccess nor onError.
            if (context == null && fragment.getActivity() == null) {
                Log.i("ImageLoaderOptions", "context 不能为 null");
                return;
            }
            if (targetView == null) {
                Log.i("ImageLoaderOptions", "targetView 不能为 null");
                return;
            }
            // The view must be stored on the builder before ensureRequest(), because the request
            // copies targetView only at construction.
            this.targetView = targetView;
            ensureRequest();
            request.submit();
        }

        public Builder asBitmap() {
            this.bitmap = true;
            return this;
        }

        /**
         * Zero is ignored, so an earlier non-zero placeholder is kept; negative values are stored
         * as given.
         */
        public Builder placeholder(int placeholderResId) {
            if (placeholderResId != 0) this.placeholderResId = placeholderResId;
            return this;
        }

        public ImageRequest.Builder circle() {
            this.circle = true;
            return this;
        }

        /**
         * Same rule as placeholder: zero keeps the earlier error placeholder.
         */
        public ImageRequest.Builder errorPlaceholder(int errorPlaceholderResId) {
            if (errorPlaceholderResId != 0) this.errorPlaceholderResId = errorPlaceholderResId;
            return this;
        }

        public ImageRequest.Builder blur() {
            this.blur = true;
            return this;
        }

        public ImageRequest.Builder borderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        /**
         * Stays 0 when only borderWidth() is called.
         */
        public Builder borderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder cornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Stored as given; 0 unless this is called.
         */
        public Builder gifLoopCount(int gifLoopCount) {
            this.gifLoopCount = gifLoopCount;
            return this;
        }
    }
}
