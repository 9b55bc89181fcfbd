/*
 * Checks dpToPx at xhdpi, density 2.0, where 10.3 dp is 20.6 px and comes out as 21.
 */
package com.norvarel.bridge.upload;

import static org.junit.Assert.assertEquals;

import com.norvarel.qu.open.QApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpAreScaledByTheRuntimeContextsDensity() {
        // Initialises QApp with the test application; the test expects dpToPx to use that
        // context's density.
        QApp.init(RuntimeEnvironment.getApplication(), null, "1234");

        assertEquals(21, DisplayUtils.dpToPx(10.3f));
    }
}
