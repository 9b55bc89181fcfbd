/*
 * Produces a blurred, downsampled copy of a Glide source bitmap. transform draws the source into a
 * pooled ARGB_8888 bitmap shrunk by sampling and copies its pixels to an int array. It then runs
 * boxBlur along rows and then columns, three times, passing the pixels back and forth between two
 * arrays before writing them to the bitmap. key() encodes radius and sampling, and the disk cache
 * key, equals and hashCode all derive from it, so instances with equal values share cache entries.
 */
package com.norvarel.qukan.ui.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Shrinks the image by sampling, then blurs it with three box-blur passes of radius px each way.
 * The view scales the small result back up.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.norvarel.qukan.ui.imageloader.transform.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, with Math.max keeping a tiny source from giving a zero-sized bitmap:
        // width 3 with sampling 4 gives 0, raised to 1. outWidth and outHeight play no part in the
        // size.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // Each pass blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // pixels holds the result after every pass. Repeating a box blur three times gives a
        // smoother, Gaussian-like falloff than one pass.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, width, height, 1, width);
            boxBlur(tmp, pixels, height, width, width, 1);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours within radius along one axis: lines of len pixels,
     * step apart along the line, lineStep apart between lines.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        // Clamping r to len - 1 keeps the window inside one line. The loop also clamps the window
        // at each end, so n shrinks near the edges: with radius 2, i = 0 averages only k = 0..2.
        int r = Math.min(radius, len - 1);
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
            }
        }
    }

    private String key() {
        return ID + "(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && key().equals(((BlurTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
