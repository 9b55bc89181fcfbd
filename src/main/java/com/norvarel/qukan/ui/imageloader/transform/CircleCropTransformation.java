/*
 * Circle-crops an image through Glide and can stroke a border ring onto the result. transform lets
 * TransformationUtils.circleCrop build a pooled bitmap at the requested size, then draws an
 * anti-aliased stroke on it only when borderWidth is positive. key() folds both parameters into
 * one string that drives the disk cache key, equals and hashCode.
 */
package com.norvarel.qukan.ui.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide's circle crop with a ring of borderWidth px in borderColor drawn inside its edge.
 */
public class CircleCropTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.qukan.ui.imageloader.transform.CircleCropTransformation";

    private final int borderColor;
    private final int borderWidth;

    public CircleCropTransformation(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (borderWidth > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            float size = Math.min(circle.getWidth(), circle.getHeight());
            // A stroke is centred on its path, so taking half the border width off the radius
            // keeps the whole ring inside the bitmap. For a 100 px crop with borderWidth 10 the
            // radius is 45, and the stroke spans 40 to 50.
            new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - borderWidth) / 2f, paint);
        }
        return circle;
    }

    private String key() {
        return ID + "(borderColor=" + borderColor + ", borderWidth=" + borderWidth + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleCropTransformation && key().equals(((CircleCropTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
