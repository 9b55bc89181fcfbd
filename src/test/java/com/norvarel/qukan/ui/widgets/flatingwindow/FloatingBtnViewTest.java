/*
 * Checks under native graphics at xxhdpi that the progress ring inside FloatingBtnView is laid out
 * 168 pixels wide and stroked 3dp thick. It fills the ring to 100 and draws the ring alone into a
 * bitmap. It then counts the pixels that are more than half opaque along the middle row, from the
 * left edge to the centre.
 */
package com.norvarel.qukan.ui.widgets.flatingwindow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.norvarel.qukan.ui.view.RoundProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class FloatingBtnViewTest {

    @Test
    public void ringIsDrawnThreeDpThick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatingBtnView button = new FloatingBtnView(activity, null);
        activity.setContentView(button);
        RoundProgressView ring = button.getProgressView();
        ring.setProgress(100);
        // measure(0, 0) passes UNSPECIFIED specs, so the button takes its own preferred size.
        button.measure(0, 0);
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        // At xxhdpi the density is 3, so 168 pixels is 56dp.
        assertEquals(168, ring.getWidth());

        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        int thick = 0;
        for (int x = 0; x < ring.getWidth() / 2; x++) {
            if (Color.alpha(bitmap.getPixel(x, ring.getHeight() / 2)) > 127) thick++;
        }
        // 3dp at density 3 is 9 pixels; the left half of the middle row crosses the ring's stroke
        // once.
        assertEquals(9, thick);
    }
}
