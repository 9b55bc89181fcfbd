package com.norvarel.framework.core.service;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    /**
     * qk_services.txt lists no class yet (the declared implementations don't compile yet); the
     * test that a declared api gives its implementation, once per singleton, comes with the first
     * entry.
     */
    @Test
    public void anApiNobodyDeclaresHasNoService() {
        assertNull(ServiceLocator.getService(Runnable.class));
    }
}
