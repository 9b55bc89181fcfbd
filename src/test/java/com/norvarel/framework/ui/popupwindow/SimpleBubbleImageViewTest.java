/*
 * Draws a SimpleBubbleImageView filled with blue at 100×60 into a bitmap with native graphics,
 * then checks which pixels are kept and which are clipped away.
 */
package com.norvarel.framework.ui.popupwindow;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimpleBubbleImageViewTest {

    @Test
    public void imageIsClippedToTheBubbleWithItsArrow() {
        SimpleBubbleImageView view = new SimpleBubbleImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        BubbleBean bean = new BubbleBean();
        // Arrow side 1 and position 0 with a corner radius of 10 fix the bubble shape that the
        // pixel checks below expect.
        bean.setArrowSide(1);
        bean.setArrowPosition(0);
        bean.setCornerRadius(10);
        view.setBubbleBean(bean);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 60);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // The centre and (3,18) stay blue, while (3,45) on the same edge is transparent, so
        // clipping along that edge depends on height. The corner pixel (99,0) lies outside the
        // radius-10 rounding.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 30));
        assertEquals(Color.BLUE, bitmap.getPixel(3, 18));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(3, 45));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(99, 0));
    }
}
