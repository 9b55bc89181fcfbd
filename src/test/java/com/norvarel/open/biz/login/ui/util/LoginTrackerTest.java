/*
 * Checks that the login-way report sent by LoginTracker carries its event but not the logged-in
 * user's session token. A guest login through LoginApi stores a user that has a token, the report
 * is uploaded to the collector server, and the received body is searched for both strings.
 */
package com.norvarel.open.biz.login.ui.util;

import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.collector;
import static com.quaveza.gcenter.sdk.provider.TrackerProviderTest.upload;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.LoginApiTest;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.qbase.user.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTrackerTest {

    @Test
    public void theLoginWayReportLeavesTheSessionTokenOut() throws Exception {
        // The collector server receives the tracker uploads that upload() reads back.
        StandInServer server = collector();
        Application app = RuntimeEnvironment.getApplication();
        MemberInfo.init(app);
        LoginApiTest.Outcome<ApiResult<UserInfo>> login = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().guestLogin(app, login);
        UserInfo user = login.result().data;
        // Stored as the current member, so the user's token is at hand when the report is built.
        MemberInfo.update(user);

        LoginTracker.reportLoginWay("phone_login");
        String body = upload(server, "log.example", "token_report", "phone_login");

        // The body is passed as the assert message, so a failure shows exactly what was sent.
        assertTrue(body, body.contains("token_report"));
        assertFalse(body, body.contains(user.getToken()));
    }
}
