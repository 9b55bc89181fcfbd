/*
 * Checks that starting BaseApplication sets up its services: an mmkv directory under the files
 * dir, the tracker provider, the login bridge, a ready PushHelper and the stored attribution JSON.
 */
package com.norvarel.open.qbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.open.qbase.bridge.LoginBridge;
import com.norvarel.open.qbase.push.PushHelper;
import com.norvarel.platform.datatracker.TrackerConfig;
import com.norvarel.qu.open.QApp;
import com.quaveza.gcenter.sdk.provider.TrackerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BaseApplicationTest {

    @Test
    public void startUpReadiesTheServicesAndStoresTheAttribution() {
        // an earlier test's app may have started PushHelper in this process
        ((AtomicBoolean) ReflectionHelpers.getStaticField(PushHelper.class, "started")).set(false);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Runs startup work the application posted to the main looper.
        ShadowLooper.idleMainLooper();

        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
        assertTrue(TrackerConfig.get().getProvider() instanceof TrackerProvider);
        assertTrue(QApp.getBridge() instanceof LoginBridge);
        assertTrue(PushHelper.isReady());
        // The stored attribution carries an empty "ch" value.
        assertEquals("{\"ch\":\"\"}", PreferenceUtil.getString(app, "inno_main_call_back_info", ""));
    }
}
