/*
 * Checks ServiceLocator lookups: an interface with no declaration gives null, and AppConfig
 * resolves to an AppConfigProvider.
 */
package com.norvarel.framework.core.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norvarel.open.qbase.AppConfig;
import com.quaveza.gcenter.sdk.provider.AppConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    @Test
    public void anApiNobodyDeclaresHasNoService() {
        // Runnable has no declared implementation, so the lookup returns null instead of throwing.
        assertNull(ServiceLocator.getService(Runnable.class));
    }

    @Test
    public void aDeclaredSingletonIsItsImplementationEveryTime() {
        AppConfig config = ServiceLocator.getService(AppConfig.class);

        assertTrue(config instanceof AppConfigProvider);
        // A second lookup returns the very same object, so the AppConfig implementation is created
        // once and kept.
        assertSame(config, ServiceLocator.getService(AppConfig.class));
    }
}
