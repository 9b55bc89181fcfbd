package com.zennevel.qtt.pool3d2048.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.norvarel.open.biz.login.LoginApi;
import com.norvarel.open.biz.login.LoginApiTest;
import com.norvarel.open.biz.login.model.LoginResult;
import com.norvarel.open.biz.login.repository.ApiResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatsAnswerReachesTheWechatLoginThroughTheEntryActivity() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        LoginApiTest.Outcome<ApiResult<LoginResult>> login = new LoginApiTest.Outcome<>();
        LoginApi.getInstance().loginByWechat(app, "normal", login);

        // The answer is the intent the application started, so the entry activity has to be built
        // from it by hand.
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).create().get().isFinishing());

        // The outcome is read only after the entry activity has been created from the answer.
        LoginResult wechat = login.result().data;
        assertFalse(wechat.getToken().isEmpty());
        assertTrue(wechat.getUserInfo().getNickname().startsWith("微信用户"));
    }
}
