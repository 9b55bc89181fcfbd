/*
 * Checks that openCoinAccountCenter starts QX5WebViewActivity with the withdraw page's URL,
 * reading the intent Robolectric recorded rather than running that activity.
 */
package com.quaveza.gcenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvarel.qu.open.AbstractWebViewActivity;
import com.norvarel.qu.open.QX5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityUtilsTest {

    @Test
    public void theWithdrawPageOpensInTheWebActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WebActivityUtils.openCoinAccountCenter(activity);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(QX5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL is compared whole, including app_id=2048.
        assertEquals("https://withdraw.example/index.html?app_id=2048", page.getStringExtra(AbstractWebViewActivity.EXTRA_URL));
    }
}
