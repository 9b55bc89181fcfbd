/*
 * Renders IrregularRedPointView badges off-screen under Robolectric's native graphics mode and
 * checks their pixels against the library's resources. The draw helper measures, lays out and
 * paints a view into a new bitmap. The inflate helper builds a badge from an attribute set that
 * carries only the stroke flag. The single test compares a plain badge with a stroked one built
 * the same way.
 */
package com.norvarel.framework.ui.redpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.norvarel.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IrregularRedPointViewTest {

    /**
     * Width is measured unconstrained, and the height spec 0 is also UNSPECIFIED with size 0, so
     * the bitmap takes exactly the size the view asks for; layout must run first, or getWidth and
     * getHeight stay 0 and createBitmap throws.
     */
    private Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private IrregularRedPointView inflate(String stroke) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.rp_stroke, stroke).build();
        IrregularRedPointView view = new IrregularRedPointView(RuntimeEnvironment.getApplication(), attrs);
        // Both badges get the same text, so any difference in height comes only from the stroke
        // attribute.
        view.setText("99+");
        return view;
    }

    @Test
    public void badgeDrawsItsGradientAndOnlyWithStrokeTheStroke() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Bitmap plain = draw(inflate("false"));
        Bitmap stroked = draw(inflate("true"));

        assertEquals(res.getDimensionPixelSize(R.dimen.red_point_prompt_height), plain.getHeight());
        assertEquals(res.getDimensionPixelSize(R.dimen.red_point_prompt_with_stroke_height), stroked.getHeight());
        // The middle pixel of the top row lies on the badge's edge. Without a stroke it must be
        // reddish, with red above 200 and green below 160; with a stroke it must equal the stroke
        // colour exactly.
        int plainEdge = plain.getPixel(plain.getWidth() / 2, 0);
        assertTrue(Color.red(plainEdge) > 200 && Color.green(plainEdge) < 160);
        assertEquals(res.getColor(R.color.red_point_stroke_color), stroked.getPixel(stroked.getWidth() / 2, 0));
    }
}
