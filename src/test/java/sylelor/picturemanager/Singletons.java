/*
 * Test helpers: forget clears a manager's cached instance through reflection, and corners reads
 * the four keystone corner properties.
 */
package sylelor.picturemanager;

import android.os.SystemProperties;

import java.lang.reflect.Field;

/** The managers are process-wide singletons: each test starts from a new one. */
final class Singletons {
    private Singletons() {
    }

    /**
     * corner must be a static field, because set is given a null target. Without that field,
     * getDeclaredField throws.
     */
    static void forget(Class<?> manager) throws Exception {
        Field corner = manager.getDeclaredField("corner");
        corner.setAccessible(true);
        corner.set(null, null);
    }

    static String[] corners() {
        // The lt, rt, lb, rb order matches the expected arrays in PictureManagerTest.
        return new String[] {SystemProperties.get("persist.sys.keystone.lt"),
                SystemProperties.get("persist.sys.keystone.rt"),
                SystemProperties.get("persist.sys.keystone.lb"),
                SystemProperties.get("persist.sys.keystone.rb")};
    }
}
