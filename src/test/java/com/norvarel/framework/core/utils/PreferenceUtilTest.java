package com.norvarel.framework.core.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilTest {

    @Test
    public void eachValueComesBackWithItsType() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtil.putValue(context, "s", "138");
        PreferenceUtil.putValue(context, "i", 3);
        PreferenceUtil.putValue(context, "l", 1700000000000L);
        PreferenceUtil.putValue(context, "b", true);
        PreferenceUtil.putValue(context, "f", 1.5f);

        assertEquals("138", PreferenceUtil.getValue(context, "s", ""));
        assertEquals(3, PreferenceUtil.getValue(context, "i", 0));
        assertEquals(1700000000000L, PreferenceUtil.getValue(context, "l", 0L));
        assertEquals(true, PreferenceUtil.getValue(context, "b", false));
        assertEquals(1.5f, PreferenceUtil.getValue(context, "f", 0f));
        assertEquals(3, PreferenceUtil.getInt(context, "i"));
        assertEquals("none", PreferenceUtil.getString(context, "missing", "none"));
    }
}
