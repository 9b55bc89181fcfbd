/*
 * Passes the callback delegate a channel login whose token is a literal string rather than one
 * from a login, and checks that the game's login callback then gets status 53250 and no user info.
 * The game callback is set on GCenterSDK after the delegate is bound to an activity, which is how
 * the game itself sets it. The result arrives off the test thread, so the test polls while running
 * the main looper.
 */
package com.quaveza.gcenter.sdk.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.entity.ChannelUserInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GCenterCallBackDelegateTest {

    @Test
    public void aChannelLoginTheServerRefusesATokenForAnswers53250() throws Exception {
        StandInServer.start();
        // Stores status and user info together; it stays null until the callback fires, and that
        // is what ends the poll.
        AtomicReference<Object[]> login = new AtomicReference<>();
        GCenterSDKCallBackAdapter game = new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKLoginCallBack(int status, String msg, GCenterUserInfo userInfo) {
                login.set(new Object[]{status, userInfo});
            }

            @Override
            public void GCenterSDKExitCallBack(int code, String msg) {
            }
        };
        GCenterCallBackDelegate delegate = GCenterCallBackDelegate.getInstance();
        delegate.init(Robolectric.buildActivity(Activity.class).setup().get());
        // as the game sets it: GCenterSDK holds it, the delegate only weakly
        GCenterSDK.getInstance().setSDKCallBack(game);

        // The delegate receives 53249 from the channel side along with a token that was never
        // issued by a login; the game must still see 53250.
        delegate.GCenterChannelLoginCallBack(53249, "",
                new ChannelUserInfo.Builder().setChannelToken("made-up-token").setGuest(false).build());
        // Up to 500 rounds of 10 ms, running the main looper each round so a callback posted to it
        // can be delivered.
        for (int i = 0; i < 500 && login.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(53250, login.get()[0]);
        assertNull(login.get()[1]);
    }
}
