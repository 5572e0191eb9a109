/*
 * Checks that each version gate in DeviceModelRegistry refuses the version just below its
 * threshold and accepts the one at or above it, with versions parsed by JNat as the screens parse
 * them.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanlafen.core.JNat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version-gated model checks, with versions as the video screens store them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceModelRegistryTest {

    @Test
    public void versionGatesOpenAtTheirFirstVersion() {
        DeviceModelRegistry registry = DeviceModelRegistry.getInstance();
        JNat jnat = JNat.getInstance();
        assertFalse(registry.isNotInBlockList(21011100002L, jnat.parseVersion("9.29.200")));
        assertTrue(registry.isNotInBlockList(21011100002L, jnat.parseVersion("9.30.1")));
        // 10.1.0 passing where 9.29.200 fails shows that versions compare part by part as numbers,
        // not as text.
        assertTrue(registry.isNotInBlockList(21011100002L, jnat.parseVersion("10.1.0")));
        assertFalse(registry.isSupportedWithVersion(20052600001L, jnat.parseVersion("9.1.0")));
        assertTrue(registry.isSupportedWithVersion(20052600001L, jnat.parseVersion("9.1.1")));
        // A third part as high as 255 still stays below 10.2.1.
        assertFalse(registry.isSupportedWithVersionB(230000007789L, jnat.parseVersion("10.1.255")));
        assertTrue(registry.isSupportedWithVersionB(230000007789L, jnat.parseVersion("10.2.1")));
    }
}
