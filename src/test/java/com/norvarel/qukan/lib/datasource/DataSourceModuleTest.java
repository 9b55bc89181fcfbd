/*
 * Checks that the store from DataSourceModule writes strings and longs into the qk_app
 * SharedPreferences file, reads them back and removes keys. Both singletons are cleared first, so
 * getInstance builds a new module and store on this test's application.
 */
package com.norvarel.qukan.lib.datasource;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norvarel.qukan.lib.datasource.a.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DataSourceModuleTest {

    @Test
    public void storeKeepsValuesInQkAppPrefs() {
        ReflectionHelpers.setStaticField(DataSourceModule.class, "instance", null);
        ReflectionHelpers.setStaticField(PrefsStore.class, "instance", null);
        Context context = RuntimeEnvironment.getApplication();

        DataSourceModule.getInstance(context).getStore().putString("token", "t-1");
        DataSourceModule.getInstance(context).getStore().putLong("time", 42L);

        assertEquals("t-1", DataSourceModule.getInstance(context).getStore().getString("token", ""));
        // Reads the preferences file directly, proving where the store writes rather than only
        // round-tripping through it.
        assertEquals(42L, context.getSharedPreferences("qk_app", Context.MODE_PRIVATE).getLong("time", 0));
        DataSourceModule.getInstance(context).getStore().remove("token");
        // After remove, the default passed in comes back.
        assertEquals("", DataSourceModule.getInstance(context).getStore().getString("token", ""));
    }
}
