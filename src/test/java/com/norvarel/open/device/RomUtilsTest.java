/*
 * Checks that with no vendor ROM property set, RomUtils names the ROM after the manufacturer in
 * upper case, reports "unknown" as its version and 0 as its major version.
 */
package com.norvarel.open.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RomUtilsTest {

    @Test
    public void romWithoutVendorPropertyIsNamedAfterTheManufacturer() {
        // Cached values are cleared so the getters compute them again from the shadowed build.
        ReflectionHelpers.setStaticField(RomUtils.class, "romName", null);
        ReflectionHelpers.setStaticField(RomUtils.class, "romVersion", null);
        ShadowBuild.setManufacturer("Xiaomi");

        // The manufacturer "Xiaomi" comes back upper-cased as "XIAOMI".
        assertEquals("XIAOMI", RomUtils.getRomName());
        assertEquals("unknown", RomUtils.getRomVersion());
        assertTrue(RomUtils.isRom("XIAOMI"));
        assertEquals(0, RomUtils.getMajorVersion());
    }
}
