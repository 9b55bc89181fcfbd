package com.quaveza.gcenter.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.open.averse.PrivacyManager;
import com.norvarel.open.biz.account.UserInfo;
import com.norvarel.open.qbase.user.MemberInfo;
import com.norvarel.qu.open.AbstractWebViewActivity;
import com.quaveza.gcenter.sdk.R;
import com.quaveza.gcenter.sdk.single.GCenterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

    @Test
    public void aLoggedInUsersTeenagerDialogLinksToTheTeenModePage() {
        ReflectionHelpers.setStaticField(PrivacyManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PrivacyManager.class, "initialized", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GCenterManager.init(activity.getApplicationContext(), GCenterManager.ONLINE_MODEL);
        MemberInfo.init(activity.getApplicationContext());
        MemberInfo.update(JSONUtils.fromJson("{\"token\":\"member-token\",\"guest\":0}", UserInfo.class));

        TeenagerManager.showTeenagerDialog(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_teenager).performClick();

        String url = shadowOf(activity).getNextStartedActivity().getStringExtra(AbstractWebViewActivity.EXTRA_URL);
        assertTrue(url, url.matches("https://identify\\.example/identify/teenMode\\.html\\?t=\\d+"
                + "&app_name=zq2048&source=2&page=Activity&platform=3"));
    }
}
