/*
 * Clips a Glide bitmap to a rounded rectangle whose rounded corners are chosen by cornerType.
 * transform fills a path into a new pooled bitmap of the source's size, painting with a shader
 * over the source, so the image shows only inside the path. radii() turns cornerType into the
 * eight radii the path needs. key() joins all three parameters and drives the disk cache key,
 * equals and hashCode.
 */
package com.norvarel.qukan.ui.round;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners that cornerType names with radius px, inset by margin px; the rest stays
 * square and outside the rounding is transparent.
 */
public class RoundCornersTransformation extends BitmapTransformation {

    /**
     * LEFT and RIGHT each round both corners on that side, ALL rounds four, and the rest round
     * one.
     */
    public enum CornerType {
        ALL, LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private static final String ID = "com.norvarel.qukan.ui.round.RoundCornersTransformation";

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the bitmap as having alpha, so the transparent corners and margin are kept rather
        // than drawn as opaque.
        bitmap.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the source at its own size, so its pixels line up one to one with the
        // output. CLAMP repeats edge pixels anywhere past the source.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        // The rect is inset margin px on every side: a 200x100 source with margin 10 gives 10,10
        // to 190,90.
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii(), Path.Direction.CW);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    /** x/y pairs in the order top-left, top-right, bottom-right, bottom-left. */
    private float[] radii() {
        boolean tl = cornerType == CornerType.ALL || cornerType == CornerType.LEFT || cornerType == CornerType.TOP_LEFT;
        boolean tr = cornerType == CornerType.ALL || cornerType == CornerType.RIGHT || cornerType == CornerType.TOP_RIGHT;
        boolean br = cornerType == CornerType.ALL || cornerType == CornerType.RIGHT || cornerType == CornerType.BOTTOM_RIGHT;
        boolean bl = cornerType == CornerType.ALL || cornerType == CornerType.LEFT || cornerType == CornerType.BOTTOM_LEFT;
        float a = tl ? radius : 0, b = tr ? radius : 0, c = br ? radius : 0, d = bl ? radius : 0;
        return new float[]{a, a, b, b, c, c, d, d};
    }

    private String key() {
        return ID + "(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundCornersTransformation && key().equals(((RoundCornersTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
