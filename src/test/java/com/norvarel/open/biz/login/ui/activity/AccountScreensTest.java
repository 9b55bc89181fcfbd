/*
 * Walks the account screens end to end under Robolectric against the StandInServer account
 * endpoints: bind phone, find and change password, change phone, force bind and the bind prompt
 * dialog. setUp resets static click guards, a leftover pendingAuth and the logged-in user, then
 * registers the game login listener from LoginScreenTest. open builds each started intent into a
 * real activity and remembers it so that tearDown can destroy it. Most tests follow the same
 * order: put a user in MemberInfo, open a screen, type, tap, wait for the code to appear on the
 * server, then wait for the screen to finish and check MemberInfo or the result.
 */
package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.LoginApiTest;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.qukan.d.PopupManager;
import com.zennevel.qtt.pool3d2048.wxapi.WXEntryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AccountEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Set through LoginScreenTest.gameLogin; tests wait for it to become non-null and then expect
     * 53249.
     */
    private AtomicReference<Integer> game;
    private final String phone = "138" + (10000000 + new Random().nextInt(89999999));
    /**
     * Every activity opened by open, so that tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;
    private AccountEndpoints server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start().endpoints(AccountEndpoints.class);
        // Forcing butterknife's debounce flag on and setting ClickUtil's last click time to -1000
        // lets the first tap of each test through.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1000L);
        // Dropping the PopupManager instance makes each test start without one left from an
        // earlier test.
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
        // a WeChat login of another test still waiting would take (and use up) this test's code
        Object waiting = ReflectionHelpers.getField(LoginApi.getInstance(), "pendingAuth");
        if (waiting != null) {
            // Unregistering from EventBus before clearing the field keeps the old object from
            // receiving this test's events.
            EventBus.getDefault().unregister(waiting);
            ReflectionHelpers.setField(LoginApi.getInstance(), "pendingAuth", null);
        }
        MemberInfo.init(app);
        // UserInfo.EMPTY logs out whoever was stored, so each test picks its own starting account.
        MemberInfo.update(UserInfo.EMPTY);
        game = LoginScreenTest.gameLogin(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.freeSmsPerPhone = 3;
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The screen class comes from the intent's component, so a test can open whichever
        // activity the code under test started.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        // 100 ms of idling lets work posted while the activity was set up run before the test
        // touches its views.
        idle(100);
        return screen.get();
    }

    private Intent next() {
        return Shadows.shadowOf(app).getNextStartedActivity();
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the given time, advancing the clock so that
        // delayed posts fire.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        LoginScreenTest.await(done);
    }

    private static void tap(View view) {
        // 600 ms of idling moves the clock past any time-based click guard; the assertion fails if
        // the view has no click listener.
        idle(600);
        assertTrue(view.performClick());
        idle(10);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Logs in an account with this test's phone.
     */
    private void logIn() throws InterruptedException {
        MemberInfo.update(LoginApiTest.logIn(app, phone));
    }

    /**
     * A guest login gives an account without a phone. The bind screen is then opened from the
     * intent that startBindTelephone fired, the phone is typed in and a code is requested. The
     * result listener writes into told[0].
     */
    private JFBindTelActivity askForACodeToBind(Object[] told) throws Exception {
        LoginApiTest.Outcome<ApiResult<UserInfo>> guest = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().guestLogin(app, guest);
        MemberInfo.update(guest.result().data);
        LoginManager.getInstance().startBindTelephone(app, result -> told[0] = result);
        JFBindTelActivity screen = open(next());
        type(screen, LoginResources.Id.ll_phone, phone);
        tap(screen.findViewById(LoginResources.Id.tv_get_captcha));
        return screen;
    }

    private static void typeCode(Activity screen, String code) {
        // Puts one character in each box in order; code must have at least four characters, or
        // substring throws.
        int[] boxes = {LoginResources.Id.edt_captcha_1, LoginResources.Id.edt_captcha_2, LoginResources.Id.edt_captcha_3, LoginResources.Id.edt_captcha_4};
        for (int i = 0; i < boxes.length; i++) {
            type(screen, boxes[i], code.substring(i, i + 1));
        }
    }

    @Test
    public void aPhoneIsBoundWithTheCodeTheServerSent() throws Exception {
        Object[] told = new Object[1];
        JFBindTelActivity screen = askForACodeToBind(told);
        // The server only holds the code once the request has gone through; waiting for it avoids
        // racing the screen's own send.
        await(() -> server.smsCode(phone) != null);
        // The code arrives as an incoming SMS broadcast instead of being typed, so the screen must
        // read it from the message and submit it without a tap.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{LoginScreenTest.smsPdu("10690000", "Your code is " + server.smsCode(phone))}));
        await(screen::isFinishing);

        assertEquals(phone, MemberInfo.getUserInfo().getPhone());
        assertEquals("", told[0]);
    }

    @Test
    public void aWrongCodeKeepsTheBindScreenWithTheServersMessage() throws Exception {
        Object[] told = new Object[1];
        JFBindTelActivity screen = askForACodeToBind(told);
        await(() -> server.smsCode(phone) != null);
        // Picks whichever of two four-digit strings differs from the real code, so the entry is
        // always wrong.
        typeCode(screen, server.smsCode(phone).equals("0000") ? "1111" : "0000");
        await(() -> ShadowToast.showedToast("验证码错误"));

        assertFalse(screen.isFinishing());
        assertEquals("", MemberInfo.getUserInfo().getPhone());
        // told stays null, because the listener is not called while the screen stays open.
        assertEquals(null, told[0]);
    }

    @Test
    public void whenTheServerAsksForAPictureTheBindScreenShowsIt() throws Exception {
        // With no free SMS left, the server asks for a picture check, so no code is sent and a
        // GraphVerifyDialog appears.
        server.freeSmsPerPhone = 0;
        askForACodeToBind(new Object[1]);
        await(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, server.smsCode(phone));
    }

    @Test
    public void aResetPasswordLogsIn() throws Exception {
        // logIn creates the phone's account, and logging out afterwards makes the find-password
        // screen start with no user.
        logIn();
        MemberInfo.update(UserInfo.EMPTY);
        JFFindPwdActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), phone);
        JFFindPwdActivity screen = open(next());
        tap(screen.findViewById(LoginResources.Id.tv_get_captcha));
        await(() -> server.smsCode(phone) != null);
        type(screen, LoginResources.Id.edt_find_captcha, server.smsCode(phone));
        type(screen, LoginResources.Id.edt_find_new_pwd, "found-again");
        tap(screen.findViewById(LoginResources.Id.btn_confirm));
        await(screen::isFinishing);

        await(() -> game.get() != null);
        // After the screen finishes, game must receive 53249 and MemberInfo must hold the phone's
        // account.
        assertEquals(53249, (int) game.get());
        assertEquals(phone, MemberInfo.getUserInfo().getPhone());
    }

    @Test
    public void theUserChangesThePasswordAndLogsInWithIt() throws Exception {
        logIn();
        JFModifyPwdActivity screen = open(new Intent(app, JFModifyPwdActivity.class));
        TextView shown = screen.findViewById(LoginResources.Id.tv_tel);
        // The number shown keeps its first three and last four digits with four stars between
        // them; for example, 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), shown.getText().toString());
        tap(screen.findViewById(LoginResources.Id.tv_get_captcha));
        await(() -> server.smsCode(phone) != null);
        type(screen, LoginResources.Id.edt_modify_sms_captcha, server.smsCode(phone));
        type(screen, LoginResources.Id.edt_modify_sms_new_pwd, "changed-1");
        tap(screen.findViewById(LoginResources.Id.btn_confirm));
        await(screen::isFinishing);

        await(() -> game.get() != null);
        assertEquals(53249, (int) game.get());
        // Logging in again with the new password shows that the change reached the server.
        LoginApiTest.Outcome<ApiResult<UserInfo>> again = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().loginByPassword(app, phone, "changed-1", again);
        assertTrue(again.await() instanceof ApiResult);
    }

    private JFChangeBindPhonenumActivity changePhone(String newPhone) throws Exception {
        // The title text confirms which mode the requestway extra selected.
        JFChangeBindPhonenumActivity screen = open(new Intent(app, JFChangeBindPhonenumActivity.class).putExtra("requestway", 10011));
        assertEquals("更换手机号", ((TextView) screen.findViewById(com.norvarel.open.biz.login.ui.R.id.tx_change)).getText().toString());
        type(screen, com.norvarel.open.biz.login.ui.R.id.edt_login_tel_change, newPhone);
        tap(screen.findViewById(com.norvarel.open.biz.login.ui.R.id.tv_get_captcha_change));
        return screen;
    }

    @Test
    public void theUserMovesTheAccountToANewPhone() throws Exception {
        // The same suffix behind 137 gives a number that no account in this test has yet.
        String newPhone = "137" + phone.substring(3);
        logIn();
        JFChangeBindPhonenumActivity screen = changePhone(newPhone);
        await(() -> server.smsCode(newPhone) != null);
        type(screen, com.norvarel.open.biz.login.ui.R.id.ll_inout_captcha_change, server.smsCode(newPhone));
        tap(screen.findViewById(com.norvarel.open.biz.login.ui.R.id.btn_confirm_change));
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(newPhone, MemberInfo.getUserInfo().getPhone());
    }

    @Test
    public void anAccountWithoutAPhoneBindsItsFirstOne() throws Exception {
        LoginApiTest.Outcome<ApiResult<UserInfo>> guest = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().guestLogin(app, guest);
        MemberInfo.update(guest.result().data);
        // With a guest account, requestway 10013 makes the same screen bind a first phone.
        JFChangeBindPhonenumActivity screen = open(new Intent(app, JFChangeBindPhonenumActivity.class).putExtra("requestway", 10013));
        type(screen, com.norvarel.open.biz.login.ui.R.id.edt_login_tel_change, phone);
        tap(screen.findViewById(com.norvarel.open.biz.login.ui.R.id.tv_get_captcha_change));
        await(() -> server.smsCode(phone) != null);
        type(screen, com.norvarel.open.biz.login.ui.R.id.ll_inout_captcha_change, server.smsCode(phone));
        tap(screen.findViewById(com.norvarel.open.biz.login.ui.R.id.btn_confirm_change));
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(phone, MemberInfo.getUserInfo().getPhone());
    }

    @Test
    public void closingThePictureWithoutACodeClosesTheChangePhoneScreen() throws Exception {
        logIn();
        server.freeSmsPerPhone = 0;
        JFChangeBindPhonenumActivity screen = changePhone("137" + phone.substring(3));
        await(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog);
        // Closing the picture dialog before any code was entered must finish the whole screen.
        ShadowDialog.getLatestDialog().findViewById(LoginResources.Id.iv_verify_close).performClick();
        idle(10);

        assertTrue(screen.isFinishing());
    }

    @Test
    public void forceBindLogsInThePhonesAccountWithThisWeChatBound() throws Exception {
        logIn();
        // The account id and token are kept before logging out; the token goes to the force-bind
        // screen as key_login_judge.
        String memberId = MemberInfo.getMemberId();
        String judge = MemberInfo.getToken();
        MemberInfo.update(UserInfo.EMPTY);
        JFForceBindWechatActivity screen = open(new Intent(app, JFForceBindWechatActivity.class)
                .putExtra("extra_tel", phone).putExtra("key_login_judge", judge));
        tap(screen.findViewById(LoginResources.Id.btn_bind_wechat));
        // The tap starts JFBindWechatActivity. Building WXEntryActivity from the next started
        // intent is what makes that screen finish with RESULT_OK, as asserted below.
        Intent toWeChat = next();
        JFBindWechatActivity weChat = open(toWeChat);
        Robolectric.buildActivity(WXEntryActivity.class, next()).setup();
        idle(10);

        assertTrue(weChat.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(weChat).getResultCode());
        Intent result = Shadows.shadowOf(weChat).getResultIntent();
        // The returned code must contain a dot. The result is then fed to the force-bind screen by
        // hand, in the way the system would deliver an activity result.
        assertTrue(result.getStringExtra("wechat_code").contains("."));
        Shadows.shadowOf(screen).receiveResult(toWeChat, Activity.RESULT_OK, result);
        await(screen::isFinishing);

        await(() -> game.get() != null);
        assertEquals(53249, (int) game.get());
        // The login ends on the phone's member id, and a token login then shows that account with
        // its phone and with the binding set.
        assertEquals(memberId, MemberInfo.getMemberId());
        LoginApiTest.Outcome<ApiResult<UserInfo>> account = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().loginByToken(app, MemberInfo.getToken(), account);
        assertTrue(account.result().data.isWechatBound());
        assertEquals(phone, account.result().data.getPhone());
    }

    @Test
    public void theBindPhonePromptReportsEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> told = new ArrayList<>();
        BindTelephoneDialog.BindCallback callback = new BindTelephoneDialog.BindCallback() {
            @Override
            public void onKnown() {
                told.add("known");
            }

            @Override
            public void onBindTelephone() {
                told.add("bind");
            }
        };
        // Each button gets a new prompt. btn_known and btn_bind_telephone each report once, while
        // img_exit only closes the prompt, so the list ends as known followed by bind.
        for (int button : new int[]{LoginResources.Id.btn_known, LoginResources.Id.btn_bind_telephone, LoginResources.Id.img_exit}) {
            BindTelephoneDialog prompt = new BindTelephoneDialog(activity, callback);
            prompt.show();
            tap(prompt.findViewById(button));
            assertFalse(prompt.isShowing());
        }

        assertEquals(Arrays.asList("known", "bind"), told);
    }
}
