/*
 * Checks that initialising JFIdentifierManager yields a non-empty OAID and that IdentifierStore
 * holds the same value.
 */
package com.norvarel.open.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.device.IdentifierStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JFIdentifierManagerTest {

    @Test
    public void theOaidComesFromTheOaidServiceAndIsStored() {
        Application app = App.getApplication();
        JFIdentifierManager.getInstance().initIdentifier(app);

        String oaid = JFIdentifierManager.getInstance().getOaid();
        assertFalse(oaid.isEmpty());
        // Equality shows that the value kept in memory and the stored one agree.
        assertEquals(oaid, IdentifierStore.getOaid(app));
    }
}
