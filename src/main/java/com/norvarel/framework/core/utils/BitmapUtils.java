/*
 * Resizes a bitmap and writes one to disk as a JPEG file.
 */
package com.norvarel.framework.core.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Null or non-positive sizes return the input unchanged instead of failing; otherwise a
        // new, filtered bitmap of exactly width by height is made.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap as JPEG to dir/name; null when it can't be written.
     */
    public static File saveBitmap(Bitmap bitmap, String dir, String name, int quality) {
        File folder = new File(dir);
        // The exists check comes first because mkdirs returns false when the folder is already
        // there.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        // A file of the same name is overwritten, and the stream is closed whether compress
        // succeeds or not.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
