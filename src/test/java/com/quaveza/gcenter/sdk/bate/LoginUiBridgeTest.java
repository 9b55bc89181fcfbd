/*
 * Checks that a guest account obtained through LoginApi, once handed to the login screen's
 * LoginActionListener, reaches the game's login callback, and that the deep link set beforehand
 * appears in the server's deep link reports. Before logging in, the test sets the game callback on
 * GCenterSDK, binds the callback delegate to a screen, and points BateAccountHelper's callback at
 * that delegate. That chain is the path from the bridge's onLogin back to the game. It then waits
 * for the login status and polls the recorded reports, because the report is sent asynchronously.
 */
package com.quaveza.gcenter.sdk.bate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.LoginResult;
import com.norvarel.open.biz.login.ui.LoginActionListener;
import com.norvarel.open.biz.login.ui.util.LoginHelper;
import com.norvarel.open.qbase.user.MemberInfo;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.quaveza.gcenter.sdk.single.GCAttributionManager;
import com.quaveza.gcenter.sdk.single.GCenterCallBackDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.GameCenterEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginUiBridgeTest {

    @Test
    public void theLoginScreensLoginEndsInTheGameCallbackAndReportsTheDeepLink() throws Exception {
        GameCenterEndpoints server = StandInServer.start().endpoints(GameCenterEndpoints.class);
        Application app = RuntimeEnvironment.getApplication();
        MemberInfo.init(app);
        // Holds the status handed to the game callback and stays null until that callback runs,
        // which is what the shared await waits on.
        AtomicReference<Integer> login = new AtomicReference<>();
        GCenterSDKCallBackAdapter game = new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKLoginCallBack(int status, String msg, GCenterUserInfo userInfo) {
                login.set(status);
            }

            @Override
            public void GCenterSDKExitCallBack(int code, String msg) {
            }
        };
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The same activity goes to the delegate and to the bridge calls below, so the finishing
        // assertion at the end is about this one screen.
        GCenterCallBackDelegate.getInstance().init(screen);
        // as the game sets it: GCenterSDK holds it, the delegate only weakly
        GCenterSDK.getInstance().setSDKCallBack(game);
        // Routes BateAccountHelper's results to the delegate, the link between the login screen's
        // bridge and the game callback that this test relies on.
        BateAccountHelper.getInstance().setCallBack(GCenterCallBackDelegate.getInstance());
        // Set before the login so the report made after it can carry the link; the last report's
        // act_str must equal this exact JSON string.
        GCAttributionManager.updateDeepLink("{\"ch\":\"spring\"}");
        AtomicReference<UserInfo> account = new AtomicReference<>();
        LoginApi.getInstance().guestLogin(app, new LoginCallback<LoginResult<UserInfo>>() {
            @Override
            public void onSuccess(LoginResult<UserInfo> result) {
                account.set(result.data);
            }

            @Override
            public void onFailed(Throwable error) {
            }

            @Override
            public void onCancel() {
            }
        });
        // Waits until guestLogin's onSuccess stores the account; onFailed and onCancel store
        // nothing, so a failed login leaves it null.
        BateAccountHelperTest.await(account);

        // what the login screen does once its login has succeeded
        LoginActionListener bridge = LoginHelper.getLoginService();
        bridge.updateUserInfo(screen, account.get());
        bridge.onLogin(screen, "phone_login");
        BateAccountHelperTest.await(login);
        // Polls up to 500 times at 10 ms, about five seconds, and stops as soon as the first deep
        // link report is recorded.
        for (int i = 0; i < 500 && server.deepLinkReports.isEmpty(); i++) {
            Thread.sleep(10);
        }

        assertEquals(53249, (int) login.get());
        assertTrue(screen.isFinishing());
        // Only the most recent report is compared, so reports recorded earlier in the run do not
        // decide the result.
        assertEquals("{\"ch\":\"spring\"}", server.deepLinkReports.get(server.deepLinkReports.size() - 1).get("act_str"));
    }
}
