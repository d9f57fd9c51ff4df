/*
 * Tests PictureManager's keystone, zoom and corner adjustment by reading back the system
 * properties it writes. setUp clears the cached singleton before each test. onModel changes
 * ro.product.model and then rebuilds the manager, so limits that depend on the model take effect.
 * Corners are read as "x,y" strings in lt, rt, lb, rb order through Singletons.corners.
 */
package sylelor.picturemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sylelor.picturemanager.PictureManager.*;

import android.content.Context;
import android.os.SystemProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The qualifiers give every test a 1920x1080 dp screen at mdpi, where one dp is one pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class PictureManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private PictureManager pm;

    @Before
    public void setUp() throws Exception {
        // This must run before getInstance, or the previous test's manager would be returned with
        // its state.
        Singletons.forget(PictureManager.class);
        pm = PictureManager.getInstance();
    }

    private PictureManager onModel(String model) throws Exception {
        // The model is set before setUp rebuilds the manager, so the new instance is created under
        // it. The manager is returned for chaining.
        SystemProperties.set("ro.product.model", model);
        setUp();
        return pm;
    }

    @Test
    public void autoKeyStoneIsOnUntilTurnedOff() {
        assertTrue(pm.getAutoKeyStone());
        pm.setAutoKeyStone(false);
        assertFalse(pm.getAutoKeyStone());
        assertEquals("false", SystemProperties.get("persist.auto.keystone"));
    }

    @Test
    public void verticalKeystonePullsInTopOrBottomCorners() {
        // Each vertical step moves two corners by 3 in x and 6 in y. A value of 2 gives ±6,-12 on
        // top. Then -1 puts ±3,6 on the bottom and returns the top to 0,0, so each call replaces
        // the previous keystone rather than adding to it.
        pm.setKeyStoneForV(2);
        assertArrayEquals(new String[] {"6,-12", "-6,-12", "0,0", "0,0"}, Singletons.corners());
        assertEquals("1", SystemProperties.get("persist.sys.keystone.update"));
        assertEquals(2, pm.getKeyStoneForV());

        pm.setKeyStoneForV(-1);
        assertArrayEquals(new String[] {"0,0", "0,0", "3,6", "-3,6"}, Singletons.corners());
        assertEquals(-1, pm.getKeyStoneForV());
    }

    @Test
    public void horizontalKeystonePullsInOneSide() {
        // Each horizontal step is 10 in x on one side and 5 in y on the other. A value of 3 pulls
        // the right corners in by 30 and spreads the left ones to ±15. A value of -2 mirrors this
        // with 20 and ±10.
        pm.setKeyStoneForH(3);
        assertArrayEquals(new String[] {"0,-15", "-30,0", "0,15", "-30,0"}, Singletons.corners());
        assertEquals(3, pm.getKeyStoneForH());

        pm.setKeyStoneForH(-2);
        assertArrayEquals(new String[] {"20,0", "0,-10", "20,0", "0,10"}, Singletons.corners());
    }

    @Test
    public void keystoneLeavesZoomModeFirst() {
        // This starts in four-corner zoom mode at level 4. Any keystone change must reset the zoom
        // to 0 and turn that mode off.
        SystemProperties.set("persist.keystone.four.adjust", "true");
        SystemProperties.set("persist.keystone.four.zoom", "4");
        pm.setKeyStoneForH(1);
        assertEquals(0, pm.getProjectorZoom());
        assertEquals("false", SystemProperties.get("persist.keystone.four.adjust"));
    }

    @Test
    public void resetClearsCornersAndModes() {
        pm.setKeyStoneForV(2);
        pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT);
        pm.reset();
        assertArrayEquals(new String[] {"0,0", "0,0", "0,0", "0,0"}, Singletons.corners());
        assertEquals(0, pm.getKeyStoneForV());
        assertEquals("false", SystemProperties.get("persist.keystone.corner.adjust"));
    }

    @Test
    public void zoomOnRgrMovesCornersAboutTheCentre() throws Exception {
        // From all-zero corners, one zoom-in moves each corner 1 toward the centre on both axes.
        // Zooming out restores the zeros, and a further zoom-out returns false.
        onModel("EOS-RGR");
        assertTrue(pm.setProjectorZoom(context, true));
        assertArrayEquals(new String[] {"1,-1", "-1,-1", "1,1", "-1,1"}, Singletons.corners());
        assertEquals(1, pm.getProjectorZoom());

        assertTrue(pm.setProjectorZoom(context, false));
        assertArrayEquals(new String[] {"0,0", "0,0", "0,0", "0,0"}, Singletons.corners());
        assertEquals(0, pm.getProjectorZoom());
        assertFalse("a full screen cannot grow", pm.setProjectorZoom(context, false));
    }

    @Test
    public void zoomOnRgrMovesEachCornerByItsOwnDistanceFromTheCentre() throws Exception {
        // An H value of -20 leaves lt and lb at 200,0 and rt and rb at 0,∓100. Zoom-in then steps
        // both axes of lt and lb, but only x of rt and rb, whose y stays at ±100.
        onModel("EOS-RGR").setKeyStoneForH(-20);
        assertTrue(pm.setProjectorZoom(context, true));
        assertArrayEquals(new String[] {"201,-1", "-1,-100", "201,1", "-1,100"}, Singletons.corners());
    }

    @Test
    public void zoomOnRgrStopsAtItsLimit() throws Exception {
        onModel("EOS-RGR");
        // On EOS-RGR, a left-top x of 300 or a y of -200 blocks zoom-in. 299,-199 still allows a
        // step.
        SystemProperties.set("persist.sys.keystone.lt", "300,0");
        assertFalse(pm.setProjectorZoom(context, true));
        SystemProperties.set("persist.sys.keystone.lt", "0,-200");
        assertFalse(pm.setProjectorZoom(context, true));
        SystemProperties.set("persist.sys.keystone.lt", "299,-199");
        assertTrue(pm.setProjectorZoom(context, true));
    }

    @Test
    public void zoomElsewhereStepsOverscanWithinZeroToTen() {
        // On the default model, each side's overscan is 100 minus 2 per level, so level 1 gives
        // 98, and stepping out from 10 gives level 9 and 82. Level 10 refuses zoom-in and level 0
        // refuses zoom-out.
        assertTrue(pm.setProjectorZoom(context, true));
        assertEquals("overscan 98,98,98,98", SystemProperties.get("persist.sys.overscan.main"));
        assertEquals(1, pm.getProjectorZoom());

        SystemProperties.set("persist.keystone.four.zoom", "10");
        assertFalse(pm.setProjectorZoom(context, true));
        assertTrue(pm.setProjectorZoom(context, false));
        assertEquals("overscan 82,82,82,82", SystemProperties.get("persist.sys.overscan.main"));

        SystemProperties.set("persist.keystone.four.zoom", "0");
        assertFalse(pm.setProjectorZoom(context, false));
    }

    @Test
    public void cornerAdjustCountsStepsAndStopsAtTheEdge() {
        // RIGHT on the left-top corner adds 1 to its x, reads back as horizontal zoom 1 and turns
        // corner-adjust mode on. LEFT undoes this, and a second LEFT fails because x would go
        // below 0.
        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT));
        assertEquals("1,0", SystemProperties.get("persist.sys.keystone.lt"));
        assertEquals(1, pm.getProjectorCornerAdjust(CORNER_LT, CORNER_ADJUST_HORIZONTAL_ZOOM));
        assertEquals("true", SystemProperties.get("persist.keystone.corner.adjust"));

        assertTrue(pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_LEFT));
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_LEFT));
        assertEquals("0,0", SystemProperties.get("persist.sys.keystone.lt"));
        assertEquals(0, pm.getProjectorCornerAdjust(CORNER_LT, CORNER_ADJUST_HORIZONTAL_ZOOM));
    }

    @Test
    public void cornerLimitsDependOnTheModel() throws Exception {
        // The same x blocks or allows a step depending on the model. 50 blocks the default model
        // but not EOS-RGR, 300 blocks EOS-RGR but not DTGG-1, and 1000 blocks DTGG-1.
        SystemProperties.set("persist.sys.keystone.lt", "50,0");
        assertFalse(pm.setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT));
        assertTrue(onModel("EOS-RGR").setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT));

        SystemProperties.set("persist.sys.keystone.lt", "300,0");
        // onModel rebuilds the manager but keeps the lt property, so each model starts from the
        // same corner.
        assertFalse(onModel("EOS-RGR").setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT));
        assertTrue(onModel("DTGG-1").setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT));

        SystemProperties.set("persist.sys.keystone.lt", "1000,0");
        assertFalse(onModel("DTGG-1").setProjectorCornerAdjust(context, CORNER_LT, CORNER_ADJUST_RIGHT));
    }
}
