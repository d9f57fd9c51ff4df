/*
 * Tests PictureManagerRSD in the same way, without a display qualifier. Keystone values move pairs
 * of corners, reset snaps corners, zoom steps the overscan property, corner adjustment works on a
 * paired point, and projection direction depends on hdmi.out.state.
 */
package sylelor.picturemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sylelor.picturemanager.PictureManagerRSD.*;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureManagerRSDTest {
    private static final String[] ZERO = {"0,0", "0,0", "0,0", "0,0"};
    private final Context context = RuntimeEnvironment.getApplication();
    private PictureManagerRSD pm;

    @Before
    public void setUp() throws Exception {
        Singletons.forget(PictureManagerRSD.class);
        pm = PictureManagerRSD.getInstance();
    }

    @Test
    public void autoKeyStoneIsOnUntilTurnedOff() {
        assertTrue(pm.getAutoKeyStone());
        pm.setAutoKeyStone(false);
        assertFalse(pm.getAutoKeyStone());
    }

    @Test
    public void verticalKeystoneMovesLeftOrRightCorners() {
        // Positive v moves the first and third corners and negative v the second and fourth. A
        // value of 10 gives x 10 and y 30, three times as far.
        pm.setKeyStoneForV(10);
        assertArrayEquals(new String[] {"10,-30", "0,0", "10,30", "0,0"}, Singletons.corners());
        assertEquals(10, pm.getKeyStoneForV());
        pm.setKeyStoneForV(-10);
        assertArrayEquals(new String[] {"0,0", "-10,-30", "0,0", "-10,30"}, Singletons.corners());
    }

    @Test
    public void horizontalKeystoneMovesTopCorners() {
        // h=10 moves the first two corners, in opposite x directions.
        pm.setKeyStoneForH(10);
        assertArrayEquals(new String[] {"10,-30", "-10,-30", "0,0", "0,0"}, Singletons.corners());
        assertEquals(10, pm.getKeyStoneForH());
    }

    @Test
    public void resetSnapsCornersToTheirEdges() {
        // reset is expected to zero v and every corner except rb, whose -700,1200 becomes
        // -720,1280, and to write overscan 100 on all sides.
        pm.setKeyStoneForV(10);
        SystemProperties.set("persist.sys.keystone.rb", "-700,1200");
        pm.reset();
        assertArrayEquals(new String[] {"0,0", "0,0", "0,0", "-720,1280"}, Singletons.corners());
        assertEquals(0, pm.getKeyStoneForV());
        assertEquals("overscan 100,100,100,100", SystemProperties.get("persist.sys.overscan.main"));
    }

    @Test
    public void zoomStepsOverscanWithinZeroToTen() {
        // Zoom out at level 0 is refused. One step in gives overscan 98 and level 1, and level 10
        // refuses another step.
        assertFalse(pm.setProjectorZoom(context, false));
        assertTrue(pm.setProjectorZoom(context, true));
        assertEquals("overscan 98,98,98,98", SystemProperties.get("persist.sys.overscan.main"));
        assertEquals(1, pm.getProjectorZoom());
        SystemProperties.set("persist.keystone.four.zoom", "10");
        assertFalse(pm.setProjectorZoom(context, true));
    }

    @Test
    public void cornerAdjustMovesThePairedPointAndStopsAtTheEdge() {
        // Adjusting lb upward writes the rt property, -1,0, and counts one vertical step. With rt
        // back at 0,0, the downward step is refused and nothing is written.
        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_LB, CORNER_ADJUST_UP));
        assertEquals("-1,0", SystemProperties.get("persist.sys.keystone.rt"));
        assertEquals(1, pm.getProjectorCornerAdjust(CORNER_LB, CORNER_ADJUST_VERTIAL_ZOOM));

        SystemProperties.set("persist.sys.keystone.rt", "0,0");
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_LB, CORNER_ADJUST_DOWN));
        assertEquals("0,0", SystemProperties.get("persist.sys.keystone.rt"));
    }

    @Test
    public void cornerAdjustRefusedInTheMiddleBand() {
        // An lt y of -200 refuses a left step, while -100 allows it and moves y by one, to -99.
        SystemProperties.set("persist.sys.keystone.lt", "0,-200");
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_LEFT));
        SystemProperties.set("persist.sys.keystone.lt", "0,-100");
        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_LEFT));
        assertEquals("0,-99", SystemProperties.get("persist.sys.keystone.lt"));
    }

    @Test
    public void projectorDirectionFollowsHdmiOut() {
        // Rear keeps the corners from v=10 and display id 0. Front, with HDMI out unset, turns
        // each y of magnitude m into 1280 minus m (30 becomes 1250, 0 becomes 1280). With
        // hdmi.out.state at 1, front gives the unchanged corners and display id 1.
        pm.setKeyStoneForV(10);
        pm.setProjector(context, PROJECTION_DIRECTION_REAR);
        assertArrayEquals(new String[] {"10,-30", "0,0", "10,30", "0,0"}, Singletons.corners());
        assertEquals("0", SystemProperties.get("persist.sys.keystone.display.id"));
        pm.setProjector(context, PROJECTION_DIRECTION_FRONT);
        assertArrayEquals(new String[] {"10,-1250", "0,-1280", "10,1250", "0,1280"}, Singletons.corners());

        SystemProperties.set("hdmi.out.state", "1");
        pm.setProjector(context, PROJECTION_DIRECTION_FRONT);
        assertArrayEquals(new String[] {"10,-30", "0,0", "10,30", "0,0"}, Singletons.corners());
        assertEquals("1", SystemProperties.get("persist.sys.keystone.display.id"));
    }
}
