/*
 * Checks LoginBridge's page-facing calls against the StandInServer account endpoints and the
 * stored member. getUserInfo returns the stored user's member id and token, and logout clears that
 * user. socialLogin with "weixin" logs the app in as the server's user once the started
 * WXEntryActivity is built. getWxInfo likewise answers with the WX profile and the app id
 * resource.
 */
package com.norvarel.open.qbase.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvarel.bridge.base.apimodel.HybridContext;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.LoginApiTest;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.qbase.user.MemberInfo;
import com.zennevel.qtt.pool3d2048.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.AccountEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own bridge.
     */
    private final LoginBridge bridge = new LoginBridge();
    private Application app;
    private HybridContext page;

    @Before
    public void setUp() {
        // Started before any request so LoginApi and the bridge reach the server.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // The page context the bridge calls receive.
        page = new HybridContext(app);
        MemberInfo.init(app);
    }

    @Test
    public void getUserInfoAnswersTheStoredUserAndLogoutClearsIt() throws Exception {
        LoginApiTest.Outcome<ApiResult<UserInfo>> login = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().guestLogin(app, login);
        UserInfo user = login.result().data;
        // Stored as the current member so the bridge reads this guest.
        MemberInfo.update(user);

        ApiResponse.UserInfo info = bridge.getUserInfo(page);
        assertEquals(user.getMemberId(), info.memberId);
        assertEquals(user.getToken(), info.token);
        // No error info on a successful answer.
        assertNull(info.errorInfo);

        LoginApiTest.Outcome<ApiResponse.LogoutInfo> logout = new LoginApiTest.Outcome<>();
        // The logout answer goes straight into the outcome's onSuccess.
        bridge.logout(page, logout::onSuccess);
        assertEquals(0, logout.result().code);
        assertFalse(MemberInfo.isLogin());
        // After logout the bridge reports an empty token.
        assertEquals("", bridge.getToken(app));
    }

    @Test
    public void aWechatLoginFromThePageLeavesTheAppLoggedInAsTheServersUser() throws Exception {
        // Starts logged out so the login below is what sets the member.
        MemberInfo.update(UserInfo.EMPTY);
        LoginApiTest.Outcome<ApiResponse.LoginInfo> answer = new LoginApiTest.Outcome<>();
        bridge.socialLogin(page, "weixin", answer::onSuccess);
        // create() alone is enough for WXEntryActivity to deliver its result to the bridge.
        Robolectric.buildActivity(WXEntryActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).create();

        assertEquals(0, answer.result().code);
        assertTrue(MemberInfo.isLogin());
        // The stored member id must equal the one the server holds for the stored token.
        assertEquals(StandInServer.start().endpoints(AccountEndpoints.class).memberOf(MemberInfo.getToken()), MemberInfo.getMemberId());
    }

    @Test
    public void getWxInfoAnswersTheWechatProfileOfTheLoginResult() throws Exception {
        LoginApiTest.Outcome<ApiResponse.WxInfo> wx = new LoginApiTest.Outcome<>();
        bridge.getWxInfo(page, null, wx::onSuccess);
        Robolectric.buildActivity(WXEntryActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).create();

        ApiResponse.WxInfo info = wx.result();
        assertTrue(info.nickName.startsWith("微信用户"));
        // The app id answered is the SDK's string resource.
        assertEquals(app.getString(com.quaveza.gcenter.sdk.R.string.gc_login_wx_app_id), info.wxAppId);
    }
}
