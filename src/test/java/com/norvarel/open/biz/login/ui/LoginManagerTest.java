/*
 * Checks that LoginManager hands a login result back to the listener given to
 * startLoginWithCallback. The test starts the login, takes the launched JFLoginActivity intent and
 * passes that intent's callback_code extra to dispatchCallback.
 */
package com.norvarel.open.biz.login.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void aFinishedLoginReachesTheListenerItWasStartedWith() {
        Application app = RuntimeEnvironment.getApplication();
        Object[] result = new Object[1];
        LoginManager.getInstance().startLoginWithCallback(app, r -> result[0] = r);

        // Robolectric records the started intent instead of launching it, so no login screen
        // actually runs here.
        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(JFLoginActivity.class.getName(), login.getComponent().getClassName());
        // what JFLoginActivity does when its login has finished
        LoginManager.getInstance().dispatchCallback(login.getIntExtra("callback_code", -1), "");

        // If the callback_code extra were missing, -1 would be dispatched and the listener would
        // not be expected to receive the result.
        assertEquals("", result[0]);
    }
}
