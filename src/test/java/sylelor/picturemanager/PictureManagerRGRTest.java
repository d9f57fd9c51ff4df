/*
 * Tests PictureManagerRGR through the corner strings returned by Singletons.corners and the system
 * properties it writes, on a 1920x1080 mdpi configuration. Each test fetches the instance after
 * calling Singletons.forget. onRgr sets a model containing RGR and fetches the instance again, so
 * model-dependent paths are checked under both models. Each corner is compared as an x,y string.
 */
package sylelor.picturemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sylelor.picturemanager.PictureManagerRGR.*;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class PictureManagerRGRTest {
    /**
     * Corner values after reset: the same margin of 11 and 7 at each corner, with the signs
     * differing per corner.
     */
    private static final String[] RESET = {"11,-7", "-11,-7", "11,7", "-11,7"};
    private final Context context = RuntimeEnvironment.getApplication();
    private PictureManagerRGR pm;

    @Before
    public void setUp() throws Exception {
        Singletons.forget(PictureManagerRGR.class);
        pm = PictureManagerRGR.getInstance();
    }

    private void onRgr() throws Exception {
        SystemProperties.set("ro.product.model", "EOS-RGR");
        setUp();
    }

    @Test
    public void autoKeyStoneIsOnUntilTurnedOff() {
        assertTrue(pm.getAutoKeyStone());
        pm.setAutoKeyStone(false);
        assertFalse(pm.getAutoKeyStone());
    }

    @Test
    public void keystoneKeepsTheFixedMargin() {
        // From the margin, v=2 takes the first two corners to 13,-13 and -13,-13 and leaves the
        // other two at the margin.
        pm.setKeyStoneForV(2);
        assertArrayEquals(new String[] {"13,-13", "-13,-13", "11,7", "-11,7"}, Singletons.corners());
        assertEquals(2, pm.getKeyStoneForV());

        pm.reset();
        // After reset, h=2 gives 11,-17, -31,-7, 11,17 and -31,7, and the update property is set
        // to 1. A following h=-1 moves the other side instead.
        pm.setKeyStoneForH(2);
        assertArrayEquals(new String[] {"11,-17", "-31,-7", "11,17", "-31,7"}, Singletons.corners());
        assertEquals(2, pm.getKeyStoneForH());
        assertEquals("1", SystemProperties.get("persist.sys.keystone.update"));

        pm.setKeyStoneForH(-1);
        assertArrayEquals(new String[] {"21,-7", "-11,-12", "21,7", "-11,12"}, Singletons.corners());
    }

    @Test
    public void resetReturnsToTheMargin() {
        pm.setKeyStoneForV(-3);
        pm.reset();
        assertArrayEquals(RESET, Singletons.corners());
        assertEquals(0, pm.getKeyStoneForV());
    }

    @Test
    public void zoomOnRgrMovesCornersAboutTheCentre() throws Exception {
        onRgr();
        // From reset, zooming in pushes every coordinate one step outward, for example 11,-7 to
        // 12,-8, and zooming out returns exactly to the reset values.
        pm.reset();
        assertTrue(pm.setProjectorZoom(context, true));
        assertArrayEquals(new String[] {"12,-8", "-12,-8", "12,8", "-12,8"}, Singletons.corners());
        assertEquals(1, pm.getProjectorZoom());
        assertTrue(pm.setProjectorZoom(context, false));
        assertArrayEquals(RESET, Singletons.corners());
        assertEquals(0, pm.getProjectorZoom());
    }

    @Test
    public void zoomOnRgrMovesEachCornerByItsOwnDistanceFromTheCentre() throws Exception {
        onRgr();
        pm.setKeyStoneForH(-20);
        assertTrue(pm.setProjectorZoom(context, true));
        assertArrayEquals(new String[] {"212,-8", "-12,-107", "212,8", "-12,107"}, Singletons.corners());
    }

    @Test
    public void zoomLimits() throws Exception {
        onRgr();
        // With the rb corner at -300,0, the RGR zoom refuses both ways. pm is not fetched again
        // after the model changes to EOS, so the overscan path that follows depends on the model
        // being read at call time. A zoom of 10 then refuses another step.
        SystemProperties.set("persist.sys.keystone.rb", "-300,0");
        assertFalse(pm.setProjectorZoom(context, true));
        assertFalse("a full screen cannot grow", pm.setProjectorZoom(context, false));

        SystemProperties.set("ro.product.model", "EOS");
        assertTrue(pm.setProjectorZoom(context, true));
        assertEquals("overscan 98,98,98,98", SystemProperties.get("persist.sys.overscan.main"));
        SystemProperties.set("persist.keystone.four.zoom", "10");
        assertFalse(pm.setProjectorZoom(context, true));
    }

    @Test
    public void cornerAdjustCountsStepsAndStopsAtTheEdge() {
        // Moving rb left writes -1,0 and counts one horizontal step. Moving right twice returns to
        // 0,0 and then refuses, since 0 is the edge.
        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_RB, CORNER_ADJUST_LEFT));
        assertEquals("-1,0", SystemProperties.get("persist.sys.keystone.rb"));
        assertEquals(1, pm.getProjectorCornerAdjust(CORNER_RB, CORNER_ADJUST_HORIZONTAL_ZOOM));

        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_RB, CORNER_ADJUST_RIGHT));
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_RB, CORNER_ADJUST_RIGHT));
        assertEquals("0,0", SystemProperties.get("persist.sys.keystone.rb"));
    }

    @Test
    public void cornerLimitsDependOnTheModel() throws Exception {
        // An lb y of 50 blocks moving up on the default model, while RGR allows it at 50 and
        // refuses it at 200.
        SystemProperties.set("persist.sys.keystone.lb", "0,50");
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_LB, CORNER_ADJUST_UP));
        onRgr();
        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_LB, CORNER_ADJUST_UP));
        SystemProperties.set("persist.sys.keystone.lb", "0,200");
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_LB, CORNER_ADJUST_UP));
    }
}
