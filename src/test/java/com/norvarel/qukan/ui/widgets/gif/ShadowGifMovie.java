/*
 * decodeStream reads the whole stream, checks the GIF signature, and stores width, height and the
 * summed frame delays in a thread-local array. It then calls Movie's constructor, which
 * Robolectric routes to __constructor__, where the new shadow takes that array as its info. width,
 * height and duration read from info, so a decode has to come before the construction on the same
 * thread.
 */
package com.norvarel.qukan.ui.widgets.gif;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Robolectric has no native Movie: this reads a GIF's screen size and frame delays; drawing stays a no-op.
 */
@Implements(Movie.class)
public class ShadowGifMovie {
    /**
     * Carries the decoded values from the static decodeStream to the instance constructor, which
     * receives just a native handle.
     */
    private static final ThreadLocal<int[]> decoded = new ThreadLocal<>();
    private int[] info;

    @Implementation
    protected static Movie decodeStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies the stream until read returns 0 or -1.
        for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] b = out.toByteArray();
        // Fewer than 10 bytes, or no GIF signature, returns null as a failed decode.
        if (b.length < 10 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') return null;
        int duration = 0;
        // Checks every offset from 10 for a graphic control extension header (0x21 0xF9 with block
        // size 4); the bound keeps b[i + 5] in range.
        for (int i = 10; i + 5 < b.length; i++) {
            if (b[i] == 0x21 && b[i + 1] == (byte) 0xF9 && b[i + 2] == 4) {
                // The delay is little-endian in hundredths of a second: bytes 50 and 0 give 50 *
                // 10 = 500 ms.
                duration += ((b[i + 4] & 0xff) | (b[i + 5] & 0xff) << 8) * 10;
            }
        }
        // Width and height are the little-endian logical screen size at bytes 6 to 9.
        decoded.set(new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8, duration});
        // Going through the long constructor makes __constructor__ run, which picks up the array
        // just set.
        return ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
    }

    @Implementation
    protected void __constructor__(long nativeMovie) {
        info = decoded.get();
    }

    @Implementation
    protected int width() {
        return info[0];
    }

    @Implementation
    protected int height() {
        return info[1];
    }

    @Implementation
    protected int duration() {
        return info[2];
    }
}
