/*
 * Applies BitmapTransformations to a 40 by 40 red bitmap and samples pixels of the result:
 * RoundCornersTransformation with the LEFT corner type, CircleCropTransformation with a blue
 * border, and BlurTransformation on a half red, half blue source. Native graphics mode makes the
 * bitmaps really drawn, so the sampled colours reflect the transformation.
 */
package com.norvarel.qukan.ui.imageloader.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarel.qukan.ui.round.RoundCornersTransformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsTest {

    private Bitmap apply(BitmapTransformation transformation, Bitmap source) {
        Context context = RuntimeEnvironment.getApplication();
        // Glide is torn down before each transform so no state from an earlier test carries over.
        Glide.tearDown();
        // The 40 by 40 target matches the source; BitmapPoolAdapter supplies no reused bitmaps.
        return transformation.transform(context, BitmapResource.obtain(source, new BitmapPoolAdapter()), 40, 40).get();
    }

    private static Bitmap red() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    @Test
    public void roundCornersRoundOnlyTheNamedSide() {
        Bitmap out = apply(new RoundCornersTransformation(12, 0, RoundCornersTransformation.CornerType.LEFT), red());

        // With a 12-pixel radius on the left side, both left corners are transparent while the
        // top-right corner stays solid red.
        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        assertEquals(0, Color.alpha(out.getPixel(0, 39)));
        assertEquals(Color.RED, out.getPixel(39, 0));
        assertEquals(Color.RED, out.getPixel(20, 20));
    }

    @Test
    public void circleCropDrawsItsBorder() {
        Bitmap out = apply(new CircleCropTransformation(Color.BLUE, 4), red());

        assertEquals(0, Color.alpha(out.getPixel(0, 0)));
        // (20, 1) lies inside the 4-pixel border at the top of the circle.
        assertEquals(Color.BLUE, out.getPixel(20, 1));
        assertEquals(Color.RED, out.getPixel(20, 20));
    }

    @Test
    public void blurShrinksAndMixesNeighbours() {
        Bitmap source = red();
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Paints the right half blue, so the colour boundary sits at x = 20.
        new Canvas(source).drawRect(20, 0, 40, 40, blue);

        // The width check below expects a 20-pixel output, half the source, so output x = 10 maps
        // to the red and blue boundary at source x = 20, where blurring should mix both colours.
        Bitmap out = apply(new BlurTransformation(2, 2), source);

        assertEquals(20, out.getWidth());
        int edge = out.getPixel(10, 10);
        assertTrue(Color.red(edge) > 0 && Color.blue(edge) > 0);
        // Column 0 lies far from the boundary and stays pure red.
        assertEquals(Color.RED, out.getPixel(0, 10));
    }
}
