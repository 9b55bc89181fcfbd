/*
 * An ImageView that loads its picture through ImageLoader from one of four sources: a url, a
 * resource id, a file or a Uri. The fluent setters store options in fields and return this. The
 * setImage variants and setImageFilePath store the source and start the load at once, so options
 * must be set before the source. setImageSource clears the other sources, initLoadImage loads only
 * when some source is set, and setImageBuilder applies every stored option to an
 * ImageRequest.Builder and finishes with into(this). The border setters reload straight away when
 * a source is already present.
 */
package com.norvarel.qukan.ui.imageloader.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.norvarel.qukan.ui.ResourceIds;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.request.ImageLoadCallback;
import com.norvarel.qukan.ui.imageloader.request.ImageRequest;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

import java.io.File;
import java.io.InputStream;

public class NetworkImageView extends ImageView {
    private Context context;
    private BitmapTransformation transformation;
    private Fragment fragment;
    /**
     * When true, setImageBuilder fills unset placeholder and error ids with the default colors. It
     * is cleared by noDefaultLoadImage or by the showDefaultImage attribute.
     */
    private boolean hasDefaultLoadImage = true;
    private final int defaultPlaceHolderId = ResourceIds.ColorRes.color_image_loading;
    private final int defaultErrorId = ResourceIds.ColorRes.color_image_load_error;
    private String imageUrl, mCustomScaleType;
    private File imageFile;
    private Uri imageUri;
    private ImageLoadCallback imageLoadListener;
    private int imageResourceId, placeHolderResourceId, errorResourceId;
    /**
     * asGif and asBitmap keep isGif and isBitmap exclusive. With neither set, the builder gets no
     * decode-type call.
     */
    private boolean isCrossFade, isGif, isBitmap, isBlur;
    private boolean isCircle = false;
    /**
     * The sizes start at WRAP_CONTENT, and asCircle relies on it. A borderWidth of
     * -1 means no border value is forwarded.
     */
    private int roundingRadius, borderWidth = -1, borderColor, imageWidth = ViewGroup.LayoutParams.WRAP_CONTENT,
            imageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private RoundCornersTransformation.CornerType cornerType;
    /**
     * -1 means no loop count is forwarded, and only values above 0 reach the builder.
     */
    private int gifLoopCount = -1;

    public static final String SCALE_TYPE_TOP_CROP = "scale_type_top_crop";

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.id,
                    android.R.attr.background,
                    android.R.attr.layout_width,
                    android.R.attr.layout_height
            });
            // Indices 2 and 3 are positions in the attribute array above, so reordering that array
            // changes which size is read. A missing size reads as MATCH_PARENT.
            imageWidth = typedArray.getLayoutDimension(2, ViewGroup.LayoutParams.MATCH_PARENT);
            imageHeight = typedArray.getLayoutDimension(3, ViewGroup.LayoutParams.MATCH_PARENT);
            typedArray.recycle();
        }
        TypedArray t = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NetworkImageView);
        imageResourceId = t.getResourceId(ResourceIds.Styleable.NetworkImageView_imageResourceId, 0);
        placeHolderResourceId = t.getResourceId(ResourceIds.Styleable.NetworkImageView_placeHolderResourceId, 0);
        errorResourceId = t.getResourceId(ResourceIds.Styleable.NetworkImageView_errorResourceId, 0);
        isCrossFade = t.getBoolean(ResourceIds.Styleable.NetworkImageView_isCrossFade, false);
        isGif = t.getBoolean(ResourceIds.Styleable.NetworkImageView_isGif, false);
        hasDefaultLoadImage = t.getBoolean(ResourceIds.Styleable.NetworkImageView_showDefaultImage, hasDefaultLoadImage);
        isCircle = t.getBoolean(ResourceIds.Styleable.NetworkImageView_isCircle, false);
        t.recycle();
        // The load starts inside the constructor, so an XML source loads with only the XML
        // options. Later fluent setters need another setImage call to take effect, except the
        // border setters, which reload on their own.
        if (imageResourceId != 0) {
            setImageSource("", imageResourceId, null, null);
        }
    }

    public NetworkImageView noDefaultLoadImage() {
        this.hasDefaultLoadImage = false;
        return this;
    }

    /**
     * Returns the drawable only when it is a GifDrawable, so the GIF controls below do nothing for
     * still images or before a GIF has been set.
     */
    private GifDrawable getGifDrawable() {
        Drawable drawable = getDrawable();
        if (drawable instanceof GifDrawable) {
            return (GifDrawable) getDrawable();
        }
        return null;
    }

    /**
     * Applies the options to the builder in order. Each optional step is skipped at its unset
     * value: 0, null, false, or -1 for borderWidth.
     */
    private void setImageBuilder() {
        ImageRequest.Builder builder = getImageBuilder();
        if (isGif) {
            builder.asGif();
        } else if (isBitmap) {
            builder.asBitmap();
        }
        if (imageLoadListener != null) {
            builder.callback(imageLoadListener);
        }

        if (hasDefaultLoadImage) {
            // These lines overwrite the fields themselves. After the first load the defaults stay
            // in place, even if noDefaultLoadImage is called later.
            placeHolderResourceId = placeHolderResourceId == 0 ? defaultPlaceHolderId : placeHolderResourceId;
            errorResourceId = errorResourceId == 0 ? defaultErrorId : errorResourceId;
        }
        if (roundingRadius > 0) {
            builder.cornerRadius(roundingRadius);
        }
        if (cornerType != null) {
            builder.cornerType(cornerType);
        }
        if (isCircle) {
            builder.circle();
        }
        if (borderColor != 0) {
            builder.borderColor(borderColor);
        }
        if (borderWidth > -1) {
            builder.borderWidth(borderWidth);
        }
        if (isBlur) {
            builder.blur();
        }
        if (gifLoopCount > 0) {
            builder.gifLoopCount(gifLoopCount);
        }
        // Without XML sizes or setImageWidthAndHeight, WRAP_CONTENT is passed for both here.
        builder.overrideSize(imageWidth, imageHeight);
        if (transformation != null){
            builder.transformation(transformation);
        }
        builder.placeholder(placeHolderResourceId)
                .errorPlaceholder(errorResourceId)
                .animated(isCrossFade)
                .into(this);
    }

    /**
     * Picks the fragment-bound loader when a fragment was set, otherwise the context. It then
     * attaches the first source present, in the order url, resource, existing file, Uri; a file
     * that does not exist adds no source. Example: after setImage(null), the field is reset from
     * "empty" to "" here, so a later setBorderWidth(2) finds no source in initLoadImage and does
     * not reload.
     */
    public ImageRequest.Builder getImageBuilder() {
        ImageRequest.Builder builder;
        if (fragment != null) {
            builder = ImageLoader.with(fragment);
        } else {
            builder = ImageLoader.with(context);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // "empty" marks an empty url passed to setImage(String)
            if (TextUtils.equals(imageUrl, "empty")) imageUrl = "";
            builder = builder.url(imageUrl);
        } else if (imageResourceId != 0) {
            builder = builder.loading(imageResourceId);
        } else if (imageFile != null && imageFile.exists()) {
            builder = builder.file(imageFile);
        } else if (imageUri != null) {
            builder = builder.uri(imageUri);
        }
        return builder;
    }

    /**
     * All four sources are replaced together, so only the new one remains before the load starts.
     */
    private void setImageSource(String imageUrl, int imageResourceId, File imageFile, Uri imageUri) {
        this.imageUrl = imageUrl;
        this.imageResourceId = imageResourceId;
        this.imageFile = imageFile;
        this.imageUri = imageUri;
        initLoadImage();
    }

    /**
     * A File counts as a source even when it does not exist, although getImageBuilder then
     * attaches none.
     */
    private void initLoadImage() {
        if (!TextUtils.isEmpty(imageUrl) || imageResourceId != 0 || imageFile != null || imageUri != null) {
            setImageBuilder();
        }
    }
    public void setImage(String url) {
        // An empty url is stored as "empty" so that this check in initLoadImage, which ignores
        // empty strings, still starts a load. getImageBuilder turns it back into "" before calling
        // url.
        setImageSource(TextUtils.isEmpty(url) ? "empty" : url, 0, null, null);
    }
    public void setImage(int resourceId) {
        setImageSource("", resourceId, null, null);
    }

    public void setImageFilePath(String path) {
        // The path is wrapped without checking that the file exists, and a null path makes the
        // File constructor throw NullPointerException.
        setImageSource("", 0, new File(path), null);
    }

    public void setImage(File file) {
        setImageSource("", 0, file, null);
    }

    public void setImage(Uri uri) {
        setImageSource("", 0, null, uri);
    }

    public NetworkImageView setImageLoadListener(ImageLoadCallback imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
        return this;
    }

    public NetworkImageView setIsCrossFade(boolean isCrossFade) {
        this.isCrossFade = isCrossFade;
        return this;
    }

    public NetworkImageView setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public NetworkImageView asBlur() {
        this.isBlur = true;
        return this;
    }

    public NetworkImageView asBitmap() {
        this.isBitmap = true;
        this.isGif = false;
        return this;
    }

    public NetworkImageView asGif() {
        this.isGif = true;
        this.isBitmap = false;
        return this;
    }

    public NetworkImageView asCircle() {
        // A circle is refused when both dimensions are wrap_content. A view built in code without
        // setImageWidthAndHeight keeps WRAP_CONTENT for both and is always refused here, so set sizes first.
        if (imageWidth == ViewGroup.LayoutParams.WRAP_CONTENT && imageHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            Log.i("image", "宽高不能同时为 wrap");
            isCircle = false;
        } else if (getLayoutParams() != null && (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
            Log.i("image", "宽高不能同时为 wrap");
            isCircle = false;
        } else {
            isCircle = true;
        }
        return this;
    }

    /**
     * Only values above 0 are forwarded, and the value takes effect at the next load, unlike the
     * border setters, which reload.
     */
    public NetworkImageView setRoundingRadius(int radius) {
        this.roundingRadius = radius;
        return this;
    }

    /**
     * Reloads at once if a source is already set; otherwise the values wait for the next setImage
     * call.
     */
    public NetworkImageView setBorder(int borderWidth, int borderColor) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        initLoadImage();
        return this;
    }

    public NetworkImageView setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        initLoadImage();
        return this;
    }

    public NetworkImageView setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        initLoadImage();
        return this;
    }

    public NetworkImageView setGifLoopCount(int count) {
        this.gifLoopCount = count;
        return this;
    }

    /**
     * Takes effect at the next load. A value of 0 lets the default error color apply when
     * hasDefaultLoadImage is true.
     */
    public NetworkImageView setError(int error) {
        this.errorResourceId = error;
        return this;
    }

    public NetworkImageView setPlaceHolder(int placeHolder) {
        this.placeHolderResourceId = placeHolder;
        return this;
    }

    public NetworkImageView setPlaceHolderAndError(int holderAndError) {
        this.placeHolderResourceId = holderAndError;
        this.errorResourceId = holderAndError;
        return this;
    }

    /**
     * The values go to overrideSize as given, layout constants included, and asCircle checks them,
     * so call this before asCircle.
     */
    public NetworkImageView setImageWidthAndHeight(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    public NetworkImageView setCornerType(RoundCornersTransformation.CornerType cornerType) {
        this.cornerType = cornerType;
        return this;
    }

    public NetworkImageView setBitmapTransformation(BitmapTransformation transformation){
        this.transformation = transformation;
        return this;
    }
    public boolean isGifRunning() {
        GifDrawable gifDrawable = getGifDrawable();
        if (gifDrawable != null) {
            return gifDrawable.isRunning();
        }
        return false;
    }

    /**
     * Does nothing if the drawable is not a GIF or is already running. With isLoop true it
     * restarts from the first frame; with false, start resumes playback.
     */
    public void startGif(boolean isLoop) {
        GifDrawable gifDrawable = getGifDrawable();
        if (gifDrawable != null && !gifDrawable.isRunning()) {
            if (isLoop) {
                gifDrawable.startFromFirstFrame();
            } else {
                gifDrawable.start();
            }
        }
    }

    public void stopGif() {
        GifDrawable gifDrawable = getGifDrawable();
        if (gifDrawable != null && gifDrawable.isRunning()) {
            gifDrawable.stop();
        }
    }

    private Bitmap getDrawable(Resources resources, int id) {
        InputStream is = resources.openRawResource(id);
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Any non-empty value switches the view to MATRIX, but only SCALE_TYPE_TOP_CROP makes setFrame
     * build a matrix. A null or empty value leaves the current scale type unchanged.
     */
    public void setCustomScaleType(String scaleType) {
        mCustomScaleType = scaleType;
        if (!TextUtils.isEmpty(mCustomScaleType)) {
            setScaleType(ScaleType.MATRIX);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (TextUtils.equals(mCustomScaleType, SCALE_TYPE_TOP_CROP)) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return super.setFrame(l, t, r, b);
            }
            // Scale to the view's content width and shift vertically by the leftover height
            Matrix matrix = getImageMatrix();
            int dw = drawable.getIntrinsicWidth();
            int dh = drawable.getIntrinsicHeight();
            // The new frame's size, since getWidth() and getHeight() still hold the old one here
            int vw = r - l - getPaddingLeft() - getPaddingRight();
            int vh = b - t - getPaddingTop() - getPaddingBottom();
            float scale;
            float dx = 0, dy = 0;
            // Example: a 200x300 drawable in a 400x300 content area gives scale 2 and a scaled
            // height of 600, so dy is -300. The image's bottom edge then lines up with the bottom
            // of the content area.
            scale = vw / (float) dw;
            dy = vh - dh * scale;
            matrix.setScale(scale, scale, 0, 0);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
            invalidate();
        }
        // super.setFrame runs on every path, after any matrix update, so the frame itself always
        // changes.
        return super.setFrame(l, t, r, b);
    }
}
