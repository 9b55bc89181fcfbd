/*
 * Checks that GCenterAppTools.getBitmap, given the application, returns a bitmap with a positive
 * width and height.
 */
package com.quaveza.gcenter.sdk.utils;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCenterAppToolsTest {

    @Test
    public void theAppIconComesAsABitmapWhateverItsDrawable() {
        Bitmap icon = GCenterAppTools.getBitmap(RuntimeEnvironment.getApplication());

        // Both dimensions must be above zero; an empty bitmap fails the test.
        assertTrue(icon.getWidth() > 0 && icon.getHeight() > 0);
    }
}
