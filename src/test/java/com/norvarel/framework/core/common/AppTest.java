package com.norvarel.framework.core.common;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void getApplicationIsTheRunningApplication() {
        ReflectionHelpers.setStaticField(App.class, "application", null);

        assertSame(RuntimeEnvironment.getApplication(), App.getApplication());
    }
}
