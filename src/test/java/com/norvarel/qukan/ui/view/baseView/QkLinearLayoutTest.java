/*
 * Renders QkLinearLayout with native graphics into a 100x50 bitmap and checks its gradient,
 * rounded corners and pressed dimming by reading single pixels. The draw helper neither measures
 * nor lays out the view, so each test calls layout first to give it a size. The helper then paints
 * the whole view into a fresh bitmap, whose pixels start fully transparent.
 */
package com.norvarel.qukan.ui.view.baseView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.norvarel.qukan.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QkLinearLayoutTest {

    private static Bitmap draw(QkLinearLayout layout) {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsGradientWithRoundCornersAndDimsWhenPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QkLinearLayout layout = new QkLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.view_start_bg, "#FFFF0000")
                .addAttribute(R.attr.view_end_bg, "#FF0000FF")
                .addAttribute(R.attr.view_radius, "12px")
                .addAttribute(R.attr.view_Click_Alpha, "0.5")
                .build());
        layout.layout(0, 0, 100, 50);

        Bitmap normal = draw(layout);
        // Pixel (1,1) lies outside the 12px corner arc, so it stays fully transparent.
        assertEquals(0, Color.alpha(normal.getPixel(1, 1)));
        // Pixels near the left and right edges at mid-height sample the two ends of a horizontal
        // gradient; the margin of 15 allows for blending close to each edge.
        int left = normal.getPixel(2, 25);
        int right = normal.getPixel(97, 25);
        assertTrue(Color.red(left) > 240 && Color.blue(left) < 15);
        assertTrue(Color.blue(right) > 240 && Color.red(right) < 15);
        // Inside the rounded shape the gradient is fully opaque.
        assertEquals(255, Color.alpha(left));

        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 25, 0));
        // With view_Click_Alpha 0.5 the pressed draw has alpha 255 * 0.5 = 127.5, so it is checked
        // as 127 within 1.
        assertEquals(127, Color.alpha(draw(layout).getPixel(50, 25)), 1);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 50, 25, 0));
        // Releasing restores full opacity.
        assertEquals(255, Color.alpha(draw(layout).getPixel(50, 25)));
    }

    @Test
    public void pressedAtItsFirstDrawShowsTheDimmedNormalColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QkLinearLayout layout = new QkLinearLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.view_bg, "#FFFF0000")
                .addAttribute(R.attr.view_Click_Alpha, "0.5").build());
        layout.layout(0, 0, 100, 50);
        // The press arrives before any draw, so the first draw must already show the dimmed
        // colour.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 25, 0));

        int pixel = draw(layout).getPixel(50, 25);
        assertEquals(127, Color.alpha(pixel), 1);
        // The red channel stays above 240: pressing dims the normal view_bg colour rather than
        // replacing it.
        assertTrue(Color.red(pixel) > 240);
    }
}
