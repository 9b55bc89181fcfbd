/*
 * Drives the login activity end to end under Robolectric against the StandInServer account
 * endpoints. Most tests open the screen from the intent a login entry point started, then switch
 * pages and type into views found on the pager's visible page. They then wait for the server, the
 * stored member and the game callback to show the result. setUp resets static click gates, the
 * popup singleton and the stored member, and registers a fresh game callback through gameLogin;
 * tearDown destroys the screen and restores the server's free SMS count. The helpers idle, await
 * and tap advance the main looper, while smsCode and signUp prepare codes and accounts through
 * LoginApi directly.
 */
package com.norvarel.open.biz.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ClickUtil;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.LoginApiTest;
import com.norvarel.open.biz.login.c.CaptchaResult;
import com.norvarel.open.biz.login.repository.ApiResponse;
import com.norvarel.open.biz.login.repository.ApiResult;
import com.norvarel.open.biz.login.ui.LoginManager;
import com.norvarel.open.biz.login.ui.LoginResources;
import com.norvarel.open.qbase.push.PushHelper;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.qukan.d.PopupManager;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.quaveza.gcenter.sdk.entity.GCenterUserInfo;
import com.quaveza.gcenter.sdk.impl.GCenterSDKCallBackAdapter;
import com.zennevel.qtt.pool3d2048.wxapi.WXEntryActivity;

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

import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.AccountEndpoints;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * The status of the game's login callback, joined as the game joins it: GCenterSDK's init and
     * setSDKCallBack on the game's activity, whose phone-state request the user allowed.
     */
    public static AtomicReference<Integer> gameLogin(Activity game) {
        // Stays null until the SDK calls GCenterSDKLoginCallBack, so callers poll it with await
        // before reading the status.
        AtomicReference<Integer> login = new AtomicReference<>();
        // Granted before init, so the phone-state request made on the game's activity finds the
        // permission already held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // an earlier test's start may have ended before the SDK's answer was posted
        ((AtomicBoolean) ReflectionHelpers.getStaticField(PushHelper.class, "started")).set(false);
        PushHelper.start(RuntimeEnvironment.getApplication(), "", null, null);
        GCenterSDK.getInstance().init(game);
        // Only the login status is kept; the message and user info are dropped, and the exit
        // callback does nothing.
        GCenterSDK.getInstance().setSDKCallBack(new GCenterSDKCallBackAdapter() {
            @Override
            public void GCenterSDKLoginCallBack(int status, String msg, GCenterUserInfo userInfo) {
                login.set(status);
            }

            @Override
            public void GCenterSDKExitCallBack(int code, String msg) {
            }
        });
        return login;
    }

    /**
     * Login status from the callback registered in setUp; each test gets a fresh reference, so an
     * earlier test's login cannot fill it.
     */
    private AtomicReference<Integer> game;
    /**
     * nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and the
     * number always has 11 digits, e.g. "139" + "12345678" = "13912345678"; being random, it keeps
     * one test's account from meeting another's.
     */
    private final String phone = "139" + (10000000 + new Random().nextInt(89999999));
    private Application app;
    private AccountEndpoints server;
    private ActivityController<JFLoginActivity> controller;
    private JFLoginActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These endpoints let tests read the codes the server sent and change its free SMS limit.
        server = StandInServer.start().endpoints(AccountEndpoints.class);
        // clicks of another test (on its own clock) may have left these click gates shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // A last click at -1000 ms puts the previous click well behind the clock, so the first tap
        // passes the time check.
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1000L);
        // Nulled so the PopupManager singleton starts afresh in this test.
        ReflectionHelpers.setStaticField(PopupManager.class, "instance", null);
        MemberInfo.init(app);
        // Each test starts with the empty user stored, that is, logged out.
        MemberInfo.update(UserInfo.EMPTY);
        // A plain Activity plays the game's activity; successful logins later in the test fill the
        // returned reference.
        game = gameLogin(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // a screen left alive would still take the EventBus posts of the next test
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // whenTheServerAsksForAPictureTheRightCodeSendsTheSms lowers this to 0, so it is set back
        // to 3 for the tests after it.
        server.freeSmsPerPhone = 3;
    }

    private void open(Intent intent) {
        // setup() runs create, start and resume; the 100 ms idle then runs work posted while the
        // screen opened, such as page setup and dialogs.
        controller = Robolectric.buildActivity(JFLoginActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 10 ms sleep, about five seconds, idling the main looper
        // each round so results posted from background threads are delivered; the final assert
        // fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A view of the page the pager shows.
     */
    private <T extends View> T onPage(int id) {
        ViewGroup pager = activity.getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page counts as shown when its left edge equals the pager's horizontal scroll, so
            // views on pages scrolled out of sight are skipped.
            if (page.getLeft() == pager.getScrollX()) {
                T view = page.findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        // The failure names the view's resource entry, so the message tells which view was not on
        // the visible page.
        throw new AssertionError("not on the shown page: " + app.getResources().getResourceEntryName(id));
    }

    private void tap(int id) {
        // Idling first runs the work posted by the previous tap, such as the debouncer's
        // re-enable, and moves the clock past the last click.
        idle(600);
        // performClick returns true only when a click listener ran, so the assert catches a view
        // nobody listens to.
        assertTrue(onPage(id).performClick());
        idle(10);
    }

    private String smsCode() throws InterruptedException {
        LoginApiTest.Outcome<ApiResult<CaptchaResult>> sent = new LoginApiTest.Outcome<>();
        // The code is sent through LoginApi rather than the screen; the outcome is awaited before
        // the server is asked for the code it recorded for this phone.
        LoginApi.getInstance().sendSmsCode(app, phone, 7, "", 0, sent);
        sent.result();
        return server.smsCode(phone);
    }

    /**
     * The phone's account, made by a login on this device.
     */
    private void signUp() throws InterruptedException {
        LoginApiTest.Outcome<ApiResult<UserInfo>> login = new LoginApiTest.Outcome<>();
        // smsCode() runs as an argument, so a fresh code is sent and read before the login request
        // goes out.
        LoginApi.getInstance().loginByTelephone(app, phone, smsCode(), 0, login);
        login.result();
    }

    @Test
    public void aPhoneAndTheSmsCodeLogIn() throws Exception {
        // A one-slot array lets the lambda store the value the login callback receives.
        Object[] result = new Object[1];
        LoginManager.getInstance().startLoginWithCallback(app, r -> result[0] = r);
        // The manager only starts an intent; the test builds the activity from that intent.
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.tv_way_tel);
        TextView phoneField = onPage(LoginResources.Id.edt_login_phone);
        phoneField.setText(phone);
        // The field groups the digits 3-4-4 as they are typed, e.g. "13912345678" shows as "139
        // 1234 5678".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7), phoneField.getText().toString());
        tap(LoginResources.Id.tv_get_captcha);
        // The server records the code only once the screen's send request has reached it.
        await(() -> server.smsCode(phone) != null);

        ((TextView) onPage(LoginResources.Id.edt_login_captcha)).setText(server.smsCode(phone));
        tap(LoginResources.Id.btn_login);
        // The screen finishing is the signal that the login went through.
        await(() -> activity.isFinishing());

        assertEquals(phone, MemberInfo.getUserInfo().getPhone());
        await(() -> game.get() != null);
        // The same status the other successful-login tests expect from the game callback.
        assertEquals(53249, (int) game.get());
        // On this path the login callback receives an empty string.
        assertEquals("", result[0]);
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndItsGuidanceOpensFindPassword() throws Exception {
        signUp();
        LoginApiTest.Outcome<ApiResponse> password = new LoginApiTest.Outcome<>();
        // A known password is set with a fresh SMS code, so the server rejects "wrong-one" as a
        // wrong password rather than as a missing account.
        LoginApi.getInstance().resetPassword(app, phone, "right-one", null, smsCode(), 0, password);
        password.result();

        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.tv_way_account);
        ((TextView) onPage(LoginResources.Id.edt_login_account)).setText(phone);
        ((TextView) onPage(LoginResources.Id.edt_login_password)).setText("wrong-one");
        tap(LoginResources.Id.btn_account_login);
        // The guidance dialog appears only after the server has answered the login.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmResultDialog);

        assertEquals("密码错误，可找回密码", ShadowToast.getTextOfLatestToast());
        Dialog guidance = ShadowDialog.getLatestDialog();
        assertTrue(guidance.isShowing());
        Button confirm = guidance.findViewById(LoginResources.Id.du_btn_confirm);
        assertEquals("找回密码", confirm.getText().toString());
        // Confirming should open find-password with the typed account under "_tel_key", close the
        // dialog and leave nobody logged in, as the next asserts check.
        confirm.performClick();
        idle(10);
        Intent findPassword = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(JFFindPwdActivity.class.getName(), findPassword.getComponent().getClassName());
        assertEquals(phone, findPassword.getStringExtra("_tel_key"));
        assertFalse(guidance.isShowing());
        assertFalse(MemberInfo.isLogin());
    }

    @Test
    public void oneTapLogsInTheSimsNumber() throws Exception {
        Application sim = App.getApplication();
        // The permissions and the SIM number are set on App's application; the number carries a
        // +86 prefix that the stored phone is expected not to have.
        Shadows.shadowOf(sim).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        Shadows.shadowOf(sim.getSystemService(TelephonyManager.class)).setLine1Number("+86" + phone);

        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.btn_fast_login);
        await(() -> activity.isFinishing());

        assertEquals(phone, MemberInfo.getUserInfo().getPhone());
        await(() -> game.get() != null);
        assertEquals(53249, (int) game.get());
    }

    @Test
    public void weChatLogsInTheUserWhoApproves() throws Exception {
        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.tv_way_wechat);
        tap(LoginResources.Id.btn_wechat_login);
        // The login button only starts WXEntryActivity's intent; building that activity here
        // completes the other side of the login.
        Robolectric.buildActivity(WXEntryActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup();
        await(() -> activity.isFinishing());

        assertTrue(MemberInfo.isLogin());
        assertTrue(MemberInfo.getUserInfo().getNickname().startsWith("微信用户"));
        await(() -> game.get() != null);
        assertEquals(53249, (int) game.get());
    }

    @Test
    public void theAutoLoginWayStartsWeChatOnce() throws Exception {
        // Opening the screen in this mode already starts WXEntryActivity, so it is read right
        // after open.
        JFLoginActivity.startLoginWithCodeAndAutoWay(app, 2, 1);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        Intent weChat = Shadows.shadowOf(app).getNextStartedActivity();
        // Pause and resume check that returning to the screen does not start it again; the null
        // assert below proves no second start.
        controller.pause().resume();

        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        assertEquals(null, Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void toTelephoneLoginOpensOnThePhonePage() {
        JFLoginActivity.startLoginFromWithTel(app, "normal", true);
        open(Shadows.shadowOf(app).getNextStartedActivity());

        // Page 0 holds the phone login.
        assertEquals(0, activity.getViewPager().getCurrentItem());
    }

    @Test
    public void aSavedAccountsRowLeadsToItsLoginWay() throws Exception {
        signUp();

        open(new Intent(app, JFLoginActivity.class).putExtra("is_history_login_open", true));
        // The history page becomes current item 4 only after the saved account loads; the extra
        // idle lets its rows lay out.
        await(() -> activity.getViewPager().getCurrentItem() == 4);
        idle(100);
        ViewGroup rows = onPage(LoginResources.Id.ll_history_login_container);
        View row = rows.getChildAt(0);
        // The row masks the middle four digits, e.g. "13912345678" shows as "139****5678".
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        assertEquals(masked, ((TextView) row.findViewById(LoginResources.Id.tv_account_description)).getText().toString());
        row.performClick();
        idle(100);

        assertEquals(0, activity.getViewPager().getCurrentItem());
        // the history page left the pager with the page it moved to
        assertEquals(2, activity.getViewPager().getChildCount());
        // Spaces are removed because the field shows the number grouped.
        assertEquals(phone, ((TextView) onPage(LoginResources.Id.edt_login_phone)).getText().toString().replace(" ", ""));
    }

    @Test
    public void aGuestIsWarnedBeforeLoggingIn() throws Exception {
        LoginApiTest.Outcome<ApiResult<UserInfo>> guest = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().guestLogin(app, guest);
        // Storing the guest user makes the screen see a guest session when it opens.
        MemberInfo.update(guest.result().data);

        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());

        // The warning shows as soon as the screen opens, before any tap.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        TextView message = warning.findViewById(com.norvarel.framework.ui.R.id.tv_guest_message);
        assertTrue(message.getText().toString().startsWith("您正以游客模式游玩"));
        warning.findViewById(com.norvarel.framework.ui.R.id.tv_guest_positive).performClick();
        assertFalse(warning.isShowing());
    }

    private void typePhoneAndAskForTheCode() {
        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.tv_way_tel);
        ((TextView) onPage(LoginResources.Id.edt_login_phone)).setText(phone);
        tap(LoginResources.Id.tv_get_captcha);
    }

    @Test
    public void whenTheServerAsksForAPictureTheRightCodeSendsTheSms() throws Exception {
        // With no free SMS left, the server asks for a picture code before it sends one.
        server.freeSmsPerPhone = 0;
        typePhoneAndAskForTheCode();
        await(() -> ShadowDialog.getLatestDialog() instanceof GraphVerifyDialog);
        GraphVerifyDialog picture = (GraphVerifyDialog) ShadowDialog.getLatestDialog();
        // captchaId stays 0 until the dialog has loaded a picture from the server.
        await(() -> ReflectionHelpers.<Integer>getField(picture, "captchaId") != 0);
        assertTrue(((ImageView) picture.findViewById(LoginResources.Id.iv_code)).getDrawable() != null);

        ViewGroup boxes = picture.findViewById(LoginResources.Id.rpv_normal);
        // Typing the full picture code into the box row's field is enough to submit; no button is
        // tapped.
        EditText typing = (EditText) boxes.getChildAt(1);
        typing.setText(server.pictureCode(ReflectionHelpers.<Integer>getField(picture, "captchaId")));
        await(() -> !picture.isShowing());

        assertTrue(server.smsCode(phone) != null);
        // The get-code view stays disabled while the countdown that began after sending runs.
        assertFalse(onPage(LoginResources.Id.tv_get_captcha).isEnabled());
    }

    @Test
    public void noSmsCodeShowsTheHostsTip() {
        typePhoneAndAskForTheCode();
        tap(LoginResources.Id.tv_not_get_captcha);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof NoCaptchaTipDialog && tip.isShowing());
        // The tip shows the SDK's string resource unchanged.
        assertEquals(app.getString(com.quaveza.gcenter.sdk.R.string.gc_login_no_captcha_tip),
                ((TextView) tip.findViewById(LoginResources.Id.tv_tips)).getText().toString());
        tip.findViewById(LoginResources.Id.btn_confirm).performClick();
        assertFalse(tip.isShowing());
    }

    @Test
    public void getCodeIsEnabledOnlyAtElevenDigits() {
        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.tv_way_tel);
        TextView phoneField = onPage(LoginResources.Id.edt_login_phone);
        View getCode = onPage(LoginResources.Id.tv_get_captcha);

        // At ten digits the get-code view stays disabled; the eleventh digit enables it.
        phoneField.setText(phone.substring(0, 10));
        assertFalse(getCode.isEnabled());
        phoneField.setText(phone);
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void aRunningCountdownComesBackOnTheNextScreen() throws Exception {
        typePhoneAndAskForTheCode();
        await(() -> server.smsCode(phone) != null);
        String sentCode = server.smsCode(phone);
        // The first screen is destroyed while its countdown still runs.
        controller.pause().stop().destroy();

        LoginManager.startLoginActivity(app);
        open(Shadows.shadowOf(app).getNextStartedActivity());
        tap(LoginResources.Id.tv_way_tel);
        TextView getCode = onPage(LoginResources.Id.tv_get_captcha);
        // The pattern accepts any 0 to 69 seconds left, so the exact second reached does not
        // matter.
        assertTrue(getCode.getText().toString().matches("[1-6]?[0-9]s后重新获取"));
        tap(LoginResources.Id.tv_get_captcha);
        // A tap during the countdown sends nothing, so after a second the server still holds the
        // first code.
        idle(1000);
        assertEquals(sentCode, server.smsCode(phone));
    }

    @Test
    public void anSmsFillsTheCode() {
        typePhoneAndAskForTheCode();

        // The broadcast carries one PDU under "pdus"; the screen's receiver takes the digits from
        // its text.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("10690000", "Your code is 4821")}));
        idle(10);

        // Only the digits of the message body land in the field.
        assertEquals("4821", ((TextView) onPage(LoginResources.Id.edt_login_captcha)).getText().toString());
    }

    /**
     * An SMS-DELIVER PDU (no SMSC, GSM 7-bit text).
     */
    static byte[] smsPdu(String from, String text) {
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // Written as a count of digits, not bytes, e.g. 8 for "10690000".
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd count gets an F appended so the digits pair up.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its two digits swapped, so "10690000" becomes 0x01, 0x96,
            // 0x00, 0x00.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        for (int i = 0; i < 7; i++) {
            pdu.write(0x11);
        }
        // The length counts characters, not packed bytes: "Your code is 4821" gives 17, and its
        // 119 bits pack into 15 bytes.
        pdu.write(text.length());
        int bits = 0;
        int count = 0;
        for (char c : text.toCharArray()) {
            // Each character's low 7 bits sit just above the bits not yet written.
            bits |= (c & 0x7F) << count;
            count += 7;
            // Full bytes are written as soon as they fill: after 'Y' (0x59) and 'o' (0x6F), bits
            // is 0x37D9 with 14 pending, so 0xD9 is written and 0x37 with 6 bits stays.
            while (count >= 8) {
                pdu.write(bits & 0xFF);
                bits >>= 8;
                count -= 8;
            }
        }
        // Bits left over at the end, fewer than 8, go out as a final byte.
        if (count > 0) {
            pdu.write(bits & 0xFF);
        }
        return pdu.toByteArray();
    }
}
