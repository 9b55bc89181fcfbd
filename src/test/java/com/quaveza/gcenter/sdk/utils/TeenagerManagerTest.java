package com.quaveza.gcenter.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.qbase.user.MemberInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeenagerManagerTest {

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void aGuestAskingForTeenagerProtectionGetsTheGuestToast() {
        MemberInfo.init(RuntimeEnvironment.getApplication());
        MemberInfo.update(JSONUtils.fromJson("{\"token\":\"guest-token\",\"guest\":1}", UserInfo.class));

        TeenagerManager.showTeenagerDialog(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals("您现在处于游客模式", text(ShadowToast.getLatestToast().getView()));
    }
}
