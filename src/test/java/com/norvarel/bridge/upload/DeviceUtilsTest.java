/*
 * Checks that getClipboardText returns an empty string, rather than null or the URI, when the
 * clipboard's primary clip holds only a raw URI.
 */
package com.norvarel.bridge.upload;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void clipboardHoldingAUriGivesEmptyText() {
        Application app = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // newRawUri makes a clip item with a URI and no text.
        clipboard.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/1")));

        assertEquals("", DeviceUtils.getClipboardText(app));
    }
}
