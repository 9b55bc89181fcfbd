/*
 * Tests BateAccountHelper's guest login and logout against StandInServer, with results reaching
 * the game through GCenterCallBackDelegate as the SDK wires them. setUp grants the phone-state
 * permission and initialises MemberInfo and the push helper. It then gives the delegate an
 * activity and the game callback, and makes the delegate the helper's callback. login and logout
 * hold the last values the game callbacks received, and await polls them while running main-looper
 * tasks.
 */
package com.quaveza.gcenter.sdk.bate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.norvarel.open.qbase.push.PushHelper;
import com.norvarel.open.qbase.user.MemberInfo;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import standin.GameCenterEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BateAccountHelperTest {

    private final AtomicReference<Object[]> login = new AtomicReference<>();
    private final AtomicReference<Integer> logout = new AtomicReference<>();
    /**
     * Records the login status with the user info and the logout status; the exit callback does
     * nothing.
     */
    private final GCenterSDKCallBackAdapter game = new GCenterSDKCallBackAdapter() {
        @Override
        public void GCenterSDKLoginCallBack(int status, String msg, GCenterUserInfo userInfo) {
            login.set(new Object[]{status, userInfo});
        }

        @Override
        public void GCenterSDKLogoutCallBack(int status, String msg) {
            logout.set(status);
        }

        @Override
        public void GCenterSDKExitCallBack(int code, String msg) {
        }
    };
    /**
     * Reached through getInstance; setUp calls init on it with a fresh activity before each test.
     */
    private final BateAccountHelper helper = BateAccountHelper.getInstance();
    private GameCenterEndpoints server;

    /**
     * Up to 500 rounds of a 10 ms real sleep plus the due main-looper tasks, stopping once the
     * value is set.
     */
    static void await(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 500 && value.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() {
        server = StandInServer.start().endpoints(GameCenterEndpoints.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MemberInfo.init(app);
        // an earlier test's start may have ended before the SDK's answer was posted
        ((AtomicBoolean) ReflectionHelpers.getStaticField(PushHelper.class, "started")).set(false);
        // Started again after clearing the flag above, so this test's start is not taken as
        // already done.
        PushHelper.start(app, "", null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what GCenterSDK's init and setSDKCallBack do
        GCenterCallBackDelegate.getInstance().init(activity);
        GCenterCallBackDelegate.getInstance().setCenterSDKCallBack(game);
        // The helper reports to the delegate, which passes results on to game.
        helper.setCallBack(GCenterCallBackDelegate.getInstance());
        helper.init(activity);
    }

    @Test
    public void aGuestLoginEndsInTheGameCallbackWithTheTicketTheServerIssued() throws Exception {
        helper.login();
        // Waits for the game's login callback, which arrives through the main looper.
        await(login);

        // 53249 is the status the game must receive for this login, and the ticket must be the
        // last one the server issued.
        assertEquals(53249, login.get()[0]);
        assertEquals(server.lastTicket(), ((GCenterUserInfo) login.get()[1]).gCenterTicket);
        assertTrue(MemberInfo.getUserInfo().isGuest());
    }

    @Test
    public void logoutAnswers57345AndEndsTheLogin() throws Exception {
        // Logs in first so that logout has a login to end.
        helper.login();
        await(login);
        helper.logout();
        await(logout);

        assertEquals(57345, (int) logout.get());
        // Logout clears the login in MemberInfo and in the delegate, and leaves the delegate's
        // ticket empty.
        assertFalse(MemberInfo.isLogin());
        assertFalse(GCenterCallBackDelegate.getInstance().isLogin());
        assertEquals("", GCenterCallBackDelegate.getInstance().getTicket());
    }

    @Test
    public void logoutWithoutALoginAnswers57348() {
        // Clears the member info so there is no login; the answer is already set when logout
        // returns, so there is no await.
        MemberInfo.update(null);
        helper.logout();

        assertEquals(57348, (int) logout.get());
    }

    @Test
    public void logoutBeforeInitAnswers45057() throws Exception {
        // Nulls the private activity field through reflection so the helper acts as if init had
        // never run. setUp's init sets it again for the tests that follow.
        Field activity = BateAccountHelper.class.getDeclaredField("activity");
        activity.setAccessible(true);
        activity.set(helper, null);
        helper.logout();

        // The answer is already set when logout returns, with no await.
        assertEquals(45057, (int) logout.get());
    }
}
