/*
 * Feeds GifView a small GIF written to a temporary file and checks its measured size and its
 * play-state callbacks. ShadowGifMovie takes over Movie decoding and supplies the size and total
 * duration. Events records each PlayStateListener callback in order as a string. SystemClock.sleep
 * moves Robolectric's clock, so the sleeps between draws set how far the animation has run.
 */
package com.norvarel.qukan.ui.widgets.gif;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import com.norvarel.qukan.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifMovie.class)
public class GifViewTest {

    /** A 3x2 GIF of two 1x1 red frames, 300 ms each. */
    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 3, 0, 2, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0,
            0x21, (byte) 0xF9, 4, 0, 30, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0,
            0x21, (byte) 0xF9, 4, 0, 30, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    static class Events extends ArrayList<String> implements GifView.PlayStateListener {
        @Override
        public void onPlayStart() {
            add("start");
        }

        @Override
        public void onLoopComplete() {
            add("loop");
        }
    }

    /**
     * setGifFilePath takes a path, so the bytes go to a new temp file first.
     */
    private static String gifFile() throws Exception {
        File file = File.createTempFile("test", ".gif");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(GIF);
        }
        return file.getPath();
    }

    @Test
    public void decodesAFileAndReportsPlayState() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifView view = new GifView(activity, null);
        Events events = new Events();
        view.setPlayStateListener(events);
        view.setGifFilePath(gifFile());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The measured size is the GIF's own screen size as ShadowGifMovie reads it from the
        // header.
        assertEquals(3, view.getMeasuredWidth());
        assertEquals(2, view.getMeasuredHeight());

        Canvas canvas = new Canvas(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        // The first draw starts playback and reports start.
        view.draw(canvas);
        // 700 ms later is past the 600 ms the two frames take, so this draw completes a loop.
        SystemClock.sleep(700);
        view.draw(canvas);
        SystemClock.sleep(100);
        view.draw(canvas);
        // The draw 100 ms into the next loop adds nothing, leaving exactly one start and one loop.
        assertEquals(List.of("start", "loop"), events);
    }

    @Test
    public void pausedAttributeKeepsItFromPlaying() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // paused=true comes from the attribute set; the draw below must report nothing, not even
        // start.
        GifView view = new GifView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.paused, "true").build());
        Events events = new Events();
        view.setPlayStateListener(events);
        view.setGifFilePath(gifFile());
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.draw(new Canvas(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of(), events);
    }
}
