/*
 * Calls LoginApi directly against the StandInServer account endpoints and checks the users and
 * error codes it returns. Outcome is a LoginCallback that keeps whatever arrives (a success, an
 * error or a cancel) and polls the main looper until something does. sendCode asks for an SMS code
 * and reads it back from the server. logIn chains that into a phone login and is reused by other
 * test classes. A random phone number per instance gives each test its own account.
 */
package com.norvarel.open.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.callback.LoginCallback;
import com.norvarel.open.biz.login.repository.ApiResponse;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.qbase.user.MemberInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Random;

import standin.AccountEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {

    private final LoginApi api = LoginApi.getInstance();
    /**
     * nextInt returns 0 to 89999998, so the suffix runs from 10000000 to 99999998 and always has
     * eight digits; for example, 10000000 + 5 gives 10000005, so the whole number always has
     * eleven digits.
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));
    private Application context;
    private AccountEndpoints server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start().endpoints(AccountEndpoints.class);
    }

    @After
    public void tearDown() {
        // Some tests set freeSmsPerPhone to 0; restoring it to 3 after each test keeps a lowered
        // value from reaching the next one.
        server.freeSmsPerPhone = 3;
    }

    public static class Outcome<T> implements LoginCallback<T> {
        /**
         * volatile because a callback may set it on another thread while await reads it on the
         * test thread; null means nothing has arrived yet.
         */
        volatile Object value;

        @Override
        public void onSuccess(T result) {
            value = result;
        }

        @Override
        public void onFailed(Throwable error) {
            value = error;
        }

        @Override
        public void onCancel() {
            value = "cancel";
        }

        /**
         * Returns the value, or null if nothing came within 500 polls of 10 ms. Main-looper tasks
         * run between polls, so callbacks posted there get delivered.
         */
        public Object await() throws InterruptedException {
            for (int i = 0; i < 500 && value == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            return value;
        }

        @SuppressWarnings("unchecked")
        public T result() throws InterruptedException {
            return (T) await();
        }
    }

    private String sendCode() throws InterruptedException {
        return sendCode(phone);
    }

    private String sendCode(String to) throws InterruptedException {
        Outcome<ApiResult<CaptchaResult>> sent = new Outcome<>();
        api.sendSmsCode(context, to, 7, "", 0, sent);
        // The response must announce a four-digit code; the code itself is then read from the
        // server, not from the response.
        assertEquals(4, sent.result().data.codeLength);
        return server.smsCode(to);
    }

    /**
     * The user of phone's account (made on its first login), logged in with an SMS code.
     */
    public static UserInfo logIn(Context context, String phone) throws InterruptedException {
        // Waits for the send to finish before logging in, because the server only holds the code
        // after that; this static method has no test instance, so it fetches its own endpoints
        // handle.
        Outcome<ApiResult<CaptchaResult>> sent = new Outcome<>();
        LoginApi.getInstance().sendSmsCode(context, phone, 7, "", 0, sent);
        sent.result();
        Outcome<ApiResult<UserInfo>> login = new Outcome<>();
        LoginApi.getInstance().loginByTelephone(context, phone,
                StandInServer.start().endpoints(AccountEndpoints.class).smsCode(phone), 0, login);
        return login.result().data;
    }

    @Test
    public void aPhoneLoginGivesTheUserWhoseTokenMemberInfoKeeps() throws Exception {
        Outcome<ApiResult<UserInfo>> login = new Outcome<>();
        api.loginByTelephone(context, phone, sendCode(), 0, login);
        UserInfo user = login.result().data;

        // Running init, then update, then init again checks that what update stored is still there
        // after MemberInfo is initialised a second time.
        MemberInfo.init(context);
        MemberInfo.update(user);
        MemberInfo.init(context);

        assertTrue(MemberInfo.isLogin());
        assertEquals(user.getToken(), MemberInfo.getToken());
        assertEquals(user.getMemberId(), MemberInfo.getMemberId());
        assertEquals(phone, MemberInfo.getUserInfo().getPhone());
    }

    @Test
    public void aPhoneChangeIsRefusedForAnotherAccountsNumberAndForAnUnknownToken() throws Exception {
        // The same suffix with other prefixes gives two more numbers that differ from phone.
        String otherPhone = "136" + phone.substring(3);
        String newPhone = "135" + phone.substring(3);
        logIn(context, otherPhone);
        MemberInfo.init(context);
        MemberInfo.update(logIn(context, phone));
        Outcome<ApiResponse> other = new Outcome<>();
        // Logged in as phone, asking to move otherPhone's number must fail with LoginApiException
        // code 40512.
        api.bindPhone(context, otherPhone, newPhone, sendCode(newPhone), 0, other);
        assertEquals(40512, ((LoginApiException) other.await()).code);

        // A token the server never issued, with the phone still matching, must fail with -126 even
        // though a valid code for the new phone was sent above.
        MemberInfo.update(JSONUtils.fromJson("{\"token\":\"made-up\",\"phone\":\"" + phone + "\"}", UserInfo.class));
        Outcome<ApiResponse> unknown = new Outcome<>();
        api.bindPhone(context, phone, newPhone, server.smsCode(newPhone), 0, unknown);
        assertEquals(-126, ((LoginApiException) unknown.await()).code);
    }
}
