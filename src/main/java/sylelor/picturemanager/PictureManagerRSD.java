/*
 * Adjusts four corner offsets kept as "x,y" strings in Android system properties
 * (persist.sys.keystone.lt, rt, lb, rb). One lazily built instance holds the corners in memory,
 * but each method that moves them first reloads them from the properties. When a change goes
 * through, it writes all four back through update(), so the properties hold the lasting state. The
 * keystone setters rebuild every corner from one value, and setProjectorCornerAdjust() nudges one
 * corner and bumps a per-corner counter. setProjector() re-expresses the corners for a projection
 * direction, and reset() snaps them to their edges and clears the mode properties.
 */
package sylelor.picturemanager;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

public class PictureManagerRSD {
    /**
     * Step size per keystone unit along a corner's y axis, the axis that runs to pxX. It is read
     * once when the class loads from the "hvalue" property, default 3, and initCurrentPoint() also
     * uses it to derive MAX_WIDTH.
     */
    private static int hPrecious =SystemProperties.getInt("hvalue", 3);
    /**
     * Step size per unit along a corner's x axis, the one that runs to pxY, read from "vvalue"
     * with default 1. It also sets MAX_HEIGHT as vPrecious * 50.
     */
    private static int vPrecious= SystemProperties.getInt("vvalue",1);

    private static int yOffset = SystemProperties.getInt("vvvalue", 5);
    private static int xOffset = SystemProperties.getInt("hhvalue",10);

    /**
     * Singleton instance, volatile so the double-checked locking in getInstance() never hands out
     * a partly built object.
     */
    private static volatile PictureManagerRSD corner=null;
    /**
     * Corner offsets mirrored from persist.sys.keystone.*, reloaded by getCornerPoint() before
     * each edit. By the clamps in isOffScreen(), left-top keeps x in 0..720 and y in -pxX..0,
     * right-top has x and y at most 0, left-bottom has x and y at least 0, and right-bottom has x
     * at most 0 and y at least 0.
     */
    private Point pointLeftTop;
    private Point pointRightTop;
    private Point pointLeftBottom;
    private Point pointRightBottom;
    /**
     * The first two hold the last vertical and horizontal keystone values, which reset() sets to
     * 0; the third is the auto flag behind getAutoKeyStone().
     */
    private final String H_KEY_STONE = "persist.h.keystone";
    private final String V_KEY_STONE = "persist.v.keystone";
    private final String AUTO_KEY_STONE = "persist.auto.keystone";

    /**
     * Allocates every Point up front so later methods can write into them directly; no property is
     * read here, so corners stay 0,0 until the first reload.
     */
    private PictureManagerRSD() {
        pointLeftTop = new Point();
        pointRightTop = new Point();
        pointLeftBottom = new Point();
        pointRightBottom = new Point();

        realLeftTop = new Point();
        realRightTop = new Point();
        realLeftBottom = new Point();
        realRightBottom = new Point();

        pointCenter = new Point();
    }

    /**
     * The unsynchronized test skips the lock once the instance exists, and the second test inside
     * the lock keeps two racing threads from each building an instance.
     */
    public static PictureManagerRSD getInstance() {
        if (corner == null) {
            synchronized (PictureManagerRSD.class) {
                if (corner == null) {
                    corner = new PictureManagerRSD();
                }

            }
        }
        return corner;
    }

    /**
     * Returns the stored flag, true when the property has never been set.
     */
    public boolean getAutoKeyStone() {
        return SystemProperties.getBoolean(AUTO_KEY_STONE, true);
    }

    /**
     * Stores the flag as the literal "true" or "false", the form SystemProperties.getBoolean reads
     * back.
     */
    public void setAutoKeyStone(boolean enable) {
        SystemProperties.set(AUTO_KEY_STONE, enable ? "true" : "false");
    }

    /**
     * Returns the value last written by setKeyStoneForV(), or 0 when unset or after reset().
     */
    public int getKeyStoneForV() {
        return SystemProperties.getInt(V_KEY_STONE, 0);
    }

    /**
     * Rebuilds all four corners from one vertical keystone value and writes them out. The offsets
     * depend only on value, while a coordinate's current position only picks the edge it is
     * measured from, so each call replaces the last one instead of adding to it. A positive value
     * offsets both left corners and puts the right ones at their edges; a negative value does the
     * reverse. With vPrecious 1, hPrecious 3 and corners at 0,0, value 4 gives left-top (4,-12)
     * and left-bottom (4,12) with right corners at 0,0, and value -4 gives right-top (-4,-12) and
     * right-bottom (-4,12).
     */
    public void setKeyStoneForV(int value) {
        // While corner mode is on, reset() first snaps all corners to their edges and zeroes both
        // keystone values, so corner adjustments do not survive a vertical keystone change.
        if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
            reset();
        }
        initCurrentPoint();
        Log.d("PictureManagerRSD", "setKeyStoneForV : " + value);
        // Each ternary asks which edge the coordinate currently sits at. Within MAX_HEIGHT (or
        // MAX_WIDTH) of 0 it is measured from its own edge and takes the offset directly; beyond
        // that it sits at the far edge, and the offset is taken from pxY or pxX. With pxY 720 and
        // value 4, a left-top x of 0 becomes 4, while an x of 700 becomes 716.
        if (value >= 0) {
            pointLeftTop.x = pointLeftTop.x <= MAX_HEIGHT ? value * vPrecious : pxY - (value * vPrecious);
            pointLeftTop.y = pointLeftTop.y > -MAX_WIDTH ? (-value * hPrecious) : -pxX+(hPrecious * value);

            pointRightTop.x = pointRightTop.x >= -MAX_HEIGHT ? 0 : -pxY;
            pointRightTop.y = pointRightTop.y > -MAX_WIDTH ? 0 : -pxX;

            pointLeftBottom.x = pointLeftBottom.x <= MAX_HEIGHT ? value * vPrecious : pxY - (value * vPrecious);
            pointLeftBottom.y = pointLeftBottom.y < MAX_WIDTH ? hPrecious * value : (pxX-hPrecious * value);

            pointRightBottom.x = pointRightBottom.x >= -MAX_HEIGHT ? 0 : -pxY;
            pointRightBottom.y = pointRightBottom.y >= MAX_WIDTH ? pxX : 0;

        } else {
            // The left corners go back to their edges, 0 or the full size with its sign when they
            // sit at the far edge. -value, which is positive here, sizes the right-corner offsets.
            pointLeftTop.x = pointLeftTop.x <= MAX_HEIGHT ? 0 : pxY;
            pointLeftTop.y = pointLeftTop.y > -MAX_WIDTH ? 0 : -pxX;

            pointRightTop.x = pointRightTop.x >= -MAX_HEIGHT ? (-vPrecious * -value) : -pxY+(vPrecious * -value);
            pointRightTop.y = pointRightTop.y > -MAX_WIDTH ? (-hPrecious * -value) : -pxX+(hPrecious * -value);

            pointLeftBottom.x = pointLeftBottom.x <= MAX_HEIGHT ? 0 : pxY;
            pointLeftBottom.y = pointLeftBottom.y < MAX_WIDTH ? 0 : pxX;

            pointRightBottom.x = pointRightBottom.x >= -MAX_HEIGHT ? (-vPrecious * -value) : -pxY+(vPrecious * -value);
            pointRightBottom.y = pointRightBottom.y < MAX_WIDTH ? hPrecious * -value : (pxX-hPrecious * -value);
        }

        // The value is stored before update() runs, so getKeyStoneForV() already reports it by the
        // time the update flag is raised.
        SystemProperties.set(V_KEY_STONE, value + "");
        update();
    }

    public int getKeyStoneForH() {
        return SystemProperties.getInt(H_KEY_STONE, 0);
    }

    /**
     * Same scheme as setKeyStoneForV() on the other pair of corners: a positive value offsets both
     * top corners and a negative value both bottom corners. With vPrecious 1, hPrecious 3 and
     * corners at 0,0, value 4 gives left-top (4,-12) and right-top (-4,-12), and value -4 gives
     * left-bottom (4,12) and right-bottom (-4,12). In each case the other pair sits at its edges.
     */
    public void setKeyStoneForH(int value) {
        // reset() sets the corner flag back to false, so this snap runs once after a run of corner
        // adjustments, not on every call. It also restores overscan 100 and zoom level 0.
        if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
            reset();
        }
        initCurrentPoint();
        if (value >= 0) {
            pointLeftTop.x = pointLeftTop.x <= MAX_HEIGHT ? value * vPrecious : pxY - (value * vPrecious);
            pointLeftTop.y = pointLeftTop.y > -MAX_WIDTH ? (-value * hPrecious) : -pxX+(hPrecious * value);

            pointRightTop.x = pointRightTop.x >= -MAX_HEIGHT ? (-value * vPrecious) : -pxY+(vPrecious * value);
            pointRightTop.y = pointRightTop.y > -MAX_WIDTH ? (-value * hPrecious) : -pxX+(hPrecious * value);

            pointLeftBottom.x = pointLeftBottom.x <= MAX_HEIGHT ? 0 : pxY;
            pointLeftBottom.y = pointLeftBottom.y < MAX_WIDTH ? 0 : pxX;

            pointRightBottom.x = pointRightBottom.x >= -MAX_HEIGHT ? 0 : -pxY;
            pointRightBottom.y = pointRightBottom.y >= MAX_WIDTH ? pxX : 0;

        } else {
            pointLeftTop.x = pointLeftTop.x <= MAX_HEIGHT ? 0 : pxY;
            pointLeftTop.y = pointLeftTop.y > -MAX_WIDTH ? 0 : -pxX;

            pointRightTop.x = pointRightTop.x >= -MAX_HEIGHT ? 0 : -pxY;
            pointRightTop.y = pointRightTop.y > -MAX_WIDTH ? 0 : -pxX;

            pointLeftBottom.x = pointLeftBottom.x <= MAX_HEIGHT ? (-value * vPrecious) : pxY-(vPrecious * -value);
            pointLeftBottom.y = pointLeftBottom.y < MAX_WIDTH ? hPrecious * -value : (pxX-hPrecious * -value);

            pointRightBottom.x = pointRightBottom.x >= -MAX_HEIGHT ? (-vPrecious * -value) : -pxY+(vPrecious * (-value));
            pointRightBottom.y = pointRightBottom.y < MAX_WIDTH ? hPrecious * -value : (pxX-hPrecious * -value);
        }

        SystemProperties.set(H_KEY_STONE, value + "");
        update();
    }

    /**
     * A corner offset. x runs along the pxY axis and is checked against MAX_HEIGHT; y runs along
     * the pxX axis and is checked against MAX_WIDTH.
     */
    class Point {
        int x;
        int y;
        double rx;
        double ry;
    }

    /**
     * Thresholds that decide whether a coordinate counts as measured from its own edge or from the
     * far edge. The initial 50 and 1130 equal what initCurrentPoint() derives from the defaults (1
     * * 50 and 1280 - 3 * 50), and each call there recomputes them.
     */
    private int MAX_HEIGHT = 50;
    private int MAX_WIDTH = 1130;
    /**
     * Scratch points for setProjector(), holding each corner folded into one form before it is
     * rewritten for the chosen direction.
     */
    private Point realLeftTop, realRightTop, realLeftBottom, realRightBottom;
    private Point pointCenter; //中间点，四个点角的交点
    /**
     * Screen extents in the offsets' units, static and defaulting to 1280 and 720.
     * initCurrentPoint() overwrites them from sys.ui.fakesize, and reset() uses whatever was last
     * parsed.
     */
    private static int pxX = 1280;
    private static int pxY = 720;
    private double k1, k2, b1, b2;
    private boolean isOnlyK = true;
    /**
     * Set by initCurrentPoint() when a corner coordinate lies in the middle band, away from both
     * its own edge and the far edge. setProjectorCornerAdjust() tests them to reject some moves
     * before changing anything.
     */
    private boolean isMaxLeftTopX = false, isMaxRightTopX = false, isMaxLeftBottomX = false,
            isMaxRightBottomX = false;
    private boolean isMaxLeftTopY = false, isMaxRightTopY = false, isMaxLeftBottomY = false,
            isMaxRightBottomY = false;
    /**
     * Units moved per corner-adjust step.
     */
    private int speed = 1;
    /**
     * Properties for the overall zoom level, the zoom-mode flag, one "x,y" step counter per
     * corner, and the corner-mode flag that makes the keystone setters call reset().
     */
    private final String FOUR_ANGLE_KEY_ZOOM = "persist.keystone.four.zoom";
    private final String FOUR_ANGLE_KEY_STONE = "persist.keystone.four.adjust";
    private final String LBCORNER_KEY_ZOOM = "persist.keystone.lbcorner.zoom";
    private final String LTCORNER_KEY_ZOOM = "persist.keystone.ltcorner.zoom";
    private final String RBCORNER_KEY_ZOOM = "persist.keystone.rbcorner.zoom";
    private final String RTCORNER_KEY_ZOOM = "persist.keystone.rtcorner.zoom";
    private final String CORNER_KEY_STONE = "persist.keystone.corner.adjust";
    /**
     * Corner selectors for setProjectorCornerAdjust() and getProjectorCornerAdjust(). In the
     * former, CORNER_LB moves pointRightTop and CORNER_RT moves pointLeftBottom, while CORNER_LT
     * and CORNER_RB move the point of the same name.
     */
    public static final int CORNER_LB = 0;
    public static final int CORNER_LT = 1;
    public static final int CORNER_RB = 2;
    public static final int CORNER_RT = 3;

    /**
     * How each direction changes a coordinate depends on the corner and on which edge the
     * coordinate sits at.
     */
    public static final int CORNER_ADJUST_UP = 0;
    public static final int CORNER_ADJUST_DOWN = 1;
    public static final int CORNER_ADJUST_LEFT = 2;
    public static final int CORNER_ADJUST_RIGHT = 3;

    /**
     * Picks which half of a corner's step counter getProjectorCornerAdjust() returns: x for the
     * horizontal selector, y for the other.
     */
    public static final int CORNER_ADJUST_HORIZONTAL_ZOOM = 0;
    public static final int CORNER_ADJUST_VERTIAL_ZOOM = 1;

    /**
     * When hdmi.out.state is 1, setProjector() swaps each of these with its partner: FRONT with
     * REAR, and REAR_CEILING with FRONT_CEILING.
     */
    public static final int PROJECTION_DIRECTION_FRONT = 0;
    public static final int PROJECTION_DIRECTION_REAR_CEILING = 1;
    public static final int PROJECTION_DIRECTION_REAR = 2;
    public static final int PROJECTION_DIRECTION_FRONT_CEILING = 3;

    /**
     * Parses an "x,y" property into p, treating a missing property as "0,0". A bad value is caught
     * and printed, and p keeps what it had up to that point. For "5", x becomes 5 before the
     * absent second field throws, so y is left unchanged.
     */
    private void getPoint(Point p, String key) {
        try {
            String[] rectString = SystemProperties.get(key, "0,0").split(",");
            if (null != p) {
                p.x = Integer.parseInt(rectString[0]);
                p.y = Integer.parseInt(rectString[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private  void exec(){
        SystemProperties.set("persist.sys.keystone.lt", (pointLeftTop.x) + "," + (-pointLeftTop.y));
        SystemProperties.set("persist.sys.keystone.rt", (-pointRightTop.x) + "," + (-pointRightTop.y));
        SystemProperties.set("persist.sys.keystone.lb", (pointLeftBottom.x) + "," + (pointLeftBottom.y));
        SystemProperties.set("persist.sys.keystone.rb", (-pointRightBottom.x) + "," + (pointRightBottom.y));
        SystemProperties.set("persist.sys.keystone.update", "1");

    }
    /**
     * Writes the four in-memory corners verbatim as "x,y". The update flag is set last, after
     * every corner property already holds its new value.
     */
    private void update() {
        SystemProperties.set("persist.sys.keystone.lt",pointLeftTop.x + "," + pointLeftTop.y);
        SystemProperties.set("persist.sys.keystone.rt",pointRightTop.x + "," + pointRightTop.y);
        SystemProperties.set("persist.sys.keystone.lb",pointLeftBottom.x + "," + pointLeftBottom.y);
        SystemProperties.set("persist.sys.keystone.rb",pointRightBottom.x + "," + pointRightBottom.y);
        SystemProperties.set("persist.sys.keystone.update", "1");
    }

    /**
     * Replaces the in-memory corners with the stored ones; a corner whose property is unset
     * becomes 0,0.
     */
    private void getCornerPoint() {
        getPoint(pointLeftTop, "persist.sys.keystone.lt");
        getPoint(pointRightTop, "persist.sys.keystone.rt");
        getPoint(pointLeftBottom, "persist.sys.keystone.lb");
        getPoint(pointRightBottom, "persist.sys.keystone.rb");

    }

    /**
     * Snaps every coordinate to an anchor and clears the stored modes. It reloads the corners but
     * not the screen size, so it works with pxX, pxY, MAX_HEIGHT and MAX_WIDTH as last set by
     * initCurrentPoint(), or their initial values. When either size is 0, nothing is read or
     * written.
     */
    public void reset() {
        if (pxX != 0 && pxY != 0) {
            getCornerPoint();
            Log.d("PictureManagerRSD", "pointLeftTop : " + pointLeftTop.x + " " + pointLeftTop.y);
            Log.d("PictureManagerRSD", "pointRightBottom : " + pointRightBottom.x + " " + pointRightBottom.y);
            Log.d("PictureManagerRSD", "pointLeftBottom : " + pointLeftBottom.x + " " + pointLeftBottom.y);
            Log.d("PictureManagerRSD", "pointRightTop : " + pointRightTop.x + " " + pointRightTop.y);
            // A coordinate within the threshold goes to 0. Otherwise value / |value| is +1 or -1
            // by integer division, so the coordinate goes to the full size with its sign. With pxY
            // 720 and MAX_HEIGHT 50, x 30 becomes 0, 700 becomes 720 and -690 becomes -720. y uses
            // a strict <, so a y exactly at MAX_WIDTH snaps to pxX with its sign.
            pointLeftBottom.x = Math.abs(pointLeftBottom.x) <= MAX_HEIGHT ? 0 : pxY * (pointLeftBottom.x / Math.abs(pointLeftBottom.x));
            pointLeftBottom.y = Math.abs(pointLeftBottom.y) < MAX_WIDTH ? 0 : pxX * (pointLeftBottom.y / Math.abs(pointLeftBottom.y));
            pointLeftTop.x = Math.abs(pointLeftTop.x) <= MAX_HEIGHT ? 0 : pxY * (pointLeftTop.x / Math.abs(pointLeftTop.x));
            pointLeftTop.y = Math.abs(pointLeftTop.y) < MAX_WIDTH ? 0 : pxX * (pointLeftTop.y / Math.abs(pointLeftTop.y));
            pointRightBottom.x = Math.abs(pointRightBottom.x) <= MAX_HEIGHT ? 0 : pxY * (pointRightBottom.x / Math.abs(pointRightBottom.x));
            pointRightBottom.y = Math.abs(pointRightBottom.y) < MAX_WIDTH ? 0 : pxX * (pointRightBottom.y / Math.abs(pointRightBottom.y));
            pointRightTop.x = Math.abs(pointRightTop.x) <= MAX_HEIGHT ? 0 : pxY * (pointRightTop.x / Math.abs(pointRightTop.x));
            pointRightTop.y = Math.abs(pointRightTop.y) < MAX_WIDTH ? 0 : pxX * (pointRightTop.y / Math.abs(pointRightTop.y));
            Log.d("PictureManagerRSD", "pointLeftTop2 : " + pointLeftTop.x + " " + pointLeftTop.y);
            Log.d("PictureManagerRSD", "pointRightBottom2 : " + pointRightBottom.x + " " + pointRightBottom.y);
            Log.d("PictureManagerRSD", "pointLeftBottom2 : " + pointLeftBottom.x + " " + pointLeftBottom.y);
            Log.d("PictureManagerRSD", "pointRightTop2 : " + pointRightTop.x + " " + pointRightTop.y);
            // Sets both stored keystone values to 0 and overscan to 100 on every side, the level
            // setProjectorZoom() uses for zoom 0. It also stores zoom level 0 and clears both mode
            // flags.
            SystemProperties.set(V_KEY_STONE, "0");
            SystemProperties.set(H_KEY_STONE, "0");
            SystemProperties.set("persist.sys.overscan.main", "overscan 100,100,100,100");
            SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, "0");
            SystemProperties.set(FOUR_ANGLE_KEY_STONE, "false");
            SystemProperties.set(CORNER_KEY_STONE, "false");
            isOnlyK = true;
            // Runs last so the snapped corners go out with the update flag after the mode
            // properties are already cleared.
            update();
        }
    }

    /**
     * Re-reads the screen size and the four corners, then derives the thresholds and middle-band
     * flags. The keystone setters, setProjectorCornerAdjust() and setProjector() call this before
     * touching the points.
     */
    private void initCurrentPoint() {
        try {
            // With the default "720x1280", the first number (720) goes to pxY and the second
            // (1280) to pxX. A string without a second field leaves both unchanged, as does a
            // parse failure on the first field read.
            String sysFakeSize = SystemProperties.get("sys.ui.fakesize", "720x1280");
            String[] rectString = sysFakeSize.split("x");
            if (rectString != null && rectString.length > 1) {
                pxX = Integer.parseInt(rectString[1]);
                pxY = Integer.parseInt(rectString[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("PictureManagerRSD", "initCurrentPoint   pxX : " + pxX + "  pxY : " + pxY);
        // With vPrecious 1, hPrecious 3 and pxX 1280, this gives MAX_HEIGHT 50 and MAX_WIDTH 1130,
        // so pxX - MAX_WIDTH is 150.
        MAX_HEIGHT = vPrecious * 50;
        MAX_WIDTH = pxX - hPrecious * 50;

        getCornerPoint();
        // Every flag is cleared before testing, so none carries over from the previous call.
        isMaxLeftTopX = false;
        isMaxRightTopX = false;
        isMaxLeftBottomX = false;
        isMaxRightBottomX = false;
        isMaxLeftTopY = false;
        isMaxRightTopY = false;
        isMaxLeftBottomY = false;
        isMaxRightBottomY = false;
        // An x flag is set when |x| lies between MAX_HEIGHT and pxY - MAX_HEIGHT. With pxY 720, an
        // x of 300 sets it, while 10 or 700 does not.
        if (Math.abs(pointLeftTop.x) >= MAX_HEIGHT && Math.abs(pointLeftTop.x) <= pxY - MAX_HEIGHT) {
            isMaxLeftTopX = true;
        }
        // A y flag is set when |y| lies between pxX - MAX_WIDTH and MAX_WIDTH, which is 150 to
        // 1130 with the defaults. A y of 0 or 1280 leaves it clear.
        if (Math.abs(pointLeftTop.y) <= MAX_WIDTH && Math.abs(pointLeftTop.y) >= pxX - MAX_WIDTH) {
            isMaxLeftTopY = true;
        }
        if (Math.abs(pointRightTop.x) >= MAX_HEIGHT && Math.abs(pointRightTop.x) <= pxY - MAX_HEIGHT) {
            isMaxRightTopX = true;
        }
        if (Math.abs(pointRightTop.y) <= MAX_WIDTH && Math.abs(pointRightTop.y) >= pxX - MAX_WIDTH) {
            isMaxRightTopY = true;
        }
        if (Math.abs(pointLeftBottom.x) >= MAX_HEIGHT && Math.abs(pointLeftBottom.x) <= pxY - MAX_HEIGHT) {
            isMaxLeftBottomX = true;
        }
        if (Math.abs(pointLeftBottom.y) <= MAX_WIDTH && Math.abs(pointLeftBottom.y) >= pxX - MAX_WIDTH) {
            isMaxLeftBottomY = true;
        }
        if (Math.abs(pointRightBottom.x) >= MAX_HEIGHT && Math.abs(pointRightBottom.x) <= pxY - MAX_HEIGHT) {
            isMaxRightBottomX = true;
        }
        if (Math.abs(pointRightBottom.y) <= MAX_WIDTH && Math.abs(pointRightBottom.y) >= pxX - MAX_WIDTH) {
            isMaxRightBottomY = true;
        }
    }

    private void getRealXY() {
        pointLeftBottom.rx = pointLeftBottom.x;
        pointLeftBottom.ry = pointLeftBottom.y;

        pointLeftTop.rx = pointLeftTop.x;
        pointLeftTop.ry = pxY + pointLeftTop.y;

        pointRightTop.rx = pxX + pointRightTop.x;
        pointRightTop.ry = pxY + pointRightTop.y;

        pointRightBottom.rx = pxX + pointRightBottom.x;
        pointRightBottom.ry = pointRightBottom.y;
        getCenterPoint();
    }

    private void getCenterPoint() {
        Log.d("AAA", "getCenter   isOnlyK " + isOnlyK);
        if (isOnlyK) {
            k1 = ((pointRightBottom.ry - pointLeftTop.ry) * 1.0) / (pointRightBottom.rx - pointLeftTop.rx);
            b1 = pointRightBottom.ry - k1 * pointRightBottom.rx;

            k2 = ((pointRightTop.ry - pointLeftBottom.ry) * 1.0) / (pointRightTop.rx - pointLeftBottom.rx);
            b2 = pointRightTop.ry - k2 * pointRightTop.rx;

            isOnlyK = false;
            Log.d("AAA", "isOnlyKKKKKKKKKKKKKKKKKKKKK    isOnlyK = " + isOnlyK);
        }

        pointCenter.rx = (b2 - b1) / (k1 - k2);
        pointCenter.ry = (k1 * b2 - k2 * b1) / (k1 - k2);


    }


    private double getLength(Point a, Point b) {
        return Math.sqrt(Math.pow(a.rx - b.rx, 2) + Math.pow(a.ry - b.ry, 2));
    }

    private boolean isMaxScreen() {
        if (isMaxLeftTopX || isMaxRightTopX || isMaxLeftBottomX || isMaxRightBottomX || isMaxLeftTopY || isMaxRightTopY || isMaxLeftBottomY || isMaxRightBottomY) {
            return true;
        }
        return false;
    }

    private boolean isMinScreen() {
        if (pointLeftTop.x > 0 && pointLeftTop.y < 0 && pointRightTop.x < 0 && pointRightTop.y < 0 && pointLeftBottom.x > 0 && pointLeftBottom.y > 0 && pointRightBottom.x < 0 && pointRightBottom.y > 0) {
            return false;
        }
        return true;
    }

    /**
     * Steps the zoom level within 0..10 and applies it as an equal overscan on all four sides. At
     * a limit it returns false and writes nothing. The overscan is 100 - 2 * level, so level 3
     * gives "overscan 94,94,94,94" and level 10 gives 80. This path neither calls update() nor
     * touches the corner properties.
     */
    public boolean setProjectorZoom(Context context, boolean isIncrement) {
        int zoomValue = SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
        if (isIncrement) {
            if (zoomValue >= 10) {
                return false;
            }
            zoomValue += 1;
        } else {
            if (zoomValue <= 0) {
                return false;
            }
            zoomValue -= 1;
        }
        if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
            SystemProperties.set("persist.sys.overscan.main", "overscan 100,100,100,100");
        }
        int overScanValue = 100 - zoomValue * 2;
        SystemProperties.set("persist.sys.overscan.main", String.format("overscan %d,%d,%d,%d", overScanValue, overScanValue, overScanValue, overScanValue));

        SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, zoomValue + "");
        // Turns zoom mode on; reset() turns it off and stores level 0.
        SystemProperties.set(FOUR_ANGLE_KEY_STONE, "true");
        return true;
    }


    private int currentDirection = 0;


    /**
     * Writes the current corners with update(), then adjusts a counter. In zoom mode that is the
     * shared zoom level: a direction above 0 adds 1, anything else subtracts 1. Otherwise it is
     * the chosen corner's "x,y" step counter, stored back after a step of 1, after which corner
     * mode is switched on.
     */
    private void toChange(boolean isFourAngle, int corner, int direction) {
        update();
        if (isFourAngle) {
            int zoomValue = SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
            zoomValue = direction > 0 ? ++zoomValue : --zoomValue;
            SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, zoomValue + "");
            SystemProperties.set(FOUR_ANGLE_KEY_STONE, "true");
        } else {
            // A fresh Point filled from the property, so the counter starts from its stored value,
            // or 0,0 when unset.
            Point p = new Point();
            switch (corner) {
                case CORNER_LB:
                    getPoint(p, LBCORNER_KEY_ZOOM);
                    // LEFT subtracts 1 from x for the left corners and adds 1 for the right ones
                    // (CORNER_RB, CORNER_RT); RIGHT does the opposite. UP adds to y for the bottom
                    // corners and subtracts for the top ones. An LB counter at "2,0" becomes "1,0"
                    // on LEFT, while an RT counter at "2,0" becomes "3,0". An unknown direction
                    // stores the counter unchanged.
                    switch (direction) {
                        case CORNER_ADJUST_UP:
                            p.y += 1;
                            break;
                        case CORNER_ADJUST_DOWN:
                            p.y -= 1;
                            break;
                        case CORNER_ADJUST_LEFT:
                            p.x -= 1;
                            break;
                        case CORNER_ADJUST_RIGHT:
                            p.x += 1;
                            break;
                    }
                    SystemProperties.set(LBCORNER_KEY_ZOOM, p.x + "," + p.y);
                    break;
                case CORNER_LT:
                    getPoint(p, LTCORNER_KEY_ZOOM);
                    switch (direction) {
                        case CORNER_ADJUST_UP:
                            p.y -= 1;
                            break;
                        case CORNER_ADJUST_DOWN:
                            p.y += 1;
                            break;
                        case CORNER_ADJUST_LEFT:
                            p.x -= 1;
                            break;
                        case CORNER_ADJUST_RIGHT:
                            p.x += 1;
                            break;
                    }
                    SystemProperties.set(LTCORNER_KEY_ZOOM, p.x + "," + p.y);
                    break;
                case CORNER_RB:
                    getPoint(p, RBCORNER_KEY_ZOOM);
                    switch (direction) {
                        case CORNER_ADJUST_UP:
                            p.y += 1;
                            break;
                        case CORNER_ADJUST_DOWN:
                            p.y -= 1;
                            break;
                        case CORNER_ADJUST_LEFT:
                            p.x += 1;
                            break;
                        case CORNER_ADJUST_RIGHT:
                            p.x -= 1;
                            break;
                    }
                    SystemProperties.set(RBCORNER_KEY_ZOOM, p.x + "," + p.y);
                    break;
                case CORNER_RT:
                    getPoint(p, RTCORNER_KEY_ZOOM);
                    switch (direction) {
                        case CORNER_ADJUST_UP:
                            p.y -= 1;
                            break;
                        case CORNER_ADJUST_DOWN:
                            p.y += 1;
                            break;
                        case CORNER_ADJUST_LEFT:
                            p.x += 1;
                            break;
                        case CORNER_ADJUST_RIGHT:
                            p.x -= 1;
                            break;
                    }
                    SystemProperties.set(RTCORNER_KEY_ZOOM, p.x + "," + p.y);
                    break;
            }
            // Set after every non-zoom path, even for an unknown corner that stores no counter.
            // This makes the next setKeyStoneForV() or setKeyStoneForH() call reset() first.
            SystemProperties.set(CORNER_KEY_STONE, "true");
        }
    }

    /**
     * Returns the zoom level, 0 when unset or after reset().
     */
    public int getProjectorZoom() {
        return SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
    }

    /**
     * Moves one corner point by speed units after initCurrentPoint() has reloaded the points and
     * flags. It returns false without writing anything when a middle-band flag or isOffScreen()
     * rejects the move. On success, toChange() writes all four corners and steps that corner's
     * counter. For a coordinate at its own edge a direction moves it one way; at the far edge the
     * same direction moves it the other way.
     */
    public boolean setProjectorCornerAdjust(Context context, int corner, int direction) {
        initCurrentPoint();
        switch (corner) {
            // This selector moves pointRightTop.
            case CORNER_LB:
                switch (direction) {
                    case CORNER_ADJUST_UP:
                        if (isMaxRightTopX) {
                            return false;
                        }
                        // The branch depends on which edge the coordinate sits at: on UP, -3
                        // becomes -4, while -700 becomes -699.
                        if (pointRightTop.x >= -MAX_HEIGHT) {
                            pointRightTop.x -= speed;
                        } else {
                            pointRightTop.x += speed;
                        }
                        break;
                    case CORNER_ADJUST_DOWN:
                        if (pointRightTop.x >= -MAX_HEIGHT) {
                            pointRightTop.x += speed;
                        } else {
                            pointRightTop.x -= speed;
                        }
                        break;
                    case CORNER_ADJUST_LEFT:
                        if (pointRightTop.y <= -MAX_WIDTH) {
                            pointRightTop.y -= speed;
                        } else {
                            pointRightTop.y += speed;
                        }
                        break;
                    case CORNER_ADJUST_RIGHT:
                        if (isMaxRightTopY) {
                            return false;
                        }
                        if (pointRightTop.y <= -MAX_WIDTH) {
                            pointRightTop.y += speed;
                        } else {
                            pointRightTop.y -= speed;
                        }
                        break;
                }
                // A clamp in isOffScreen() edits only the in-memory point. Returning here skips
                // toChange(), so no property changes, and the next call reloads the stored value
                // anyway.
                if (isOffScreen(CORNER_LB)) {
                    return false;
                }
                break;
            // Example: with left-top at (0,0), DOWN takes x from 0 to 1, which is in range, so
            // "1,0" goes to persist.sys.keystone.lt and the LT counter's y rises by 1. UP instead
            // gives x -1, which isOffScreen() clamps back to 0 and reports, so the call returns
            // false.
            case CORNER_LT:
                switch (direction) {
                    case CORNER_ADJUST_UP:
                        if (isMaxLeftTopX) {
                            return false;
                        }
                        if (pointLeftTop.x <= MAX_HEIGHT) {
                            pointLeftTop.x -= speed;
                        } else {
                            pointLeftTop.x += speed;
                        }
                        break;
                    case CORNER_ADJUST_DOWN:
                        if (isMaxLeftTopX) {
                            return false;
                        }
                        if (pointLeftTop.x <= MAX_HEIGHT) {
                            pointLeftTop.x += speed;
                        } else {
                            pointLeftTop.x -= speed;
                        }
                        break;
                    case CORNER_ADJUST_LEFT:
                        if (isMaxLeftTopY) {
                            return false;
                        }
                        if (pointLeftTop.y <= -MAX_WIDTH) {
                            pointLeftTop.y -= speed;
                        } else {
                            pointLeftTop.y += speed;
                        }
                        break;
                    case CORNER_ADJUST_RIGHT:
                        if (isMaxLeftTopY) {
                            return false;
                        }
                        if (pointLeftTop.y <= -MAX_WIDTH) {
                            pointLeftTop.y += speed;
                        } else {
                            pointLeftTop.y -= speed;
                        }
                        break;
                }
                if (isOffScreen(CORNER_LT)) {
                    return false;
                }
                break;
            case CORNER_RB:
                switch (direction) {
                    case CORNER_ADJUST_UP:
                        if (isMaxRightBottomX) {
                            return false;
                        }
                        if (pointRightBottom.x >= -MAX_HEIGHT) {
                            pointRightBottom.x -= speed;
                        } else {
                            pointRightBottom.x += speed;
                        }
                        break;
                    case CORNER_ADJUST_DOWN:
                        if (isMaxRightBottomX) {
                            return false;
                        }
                        if (pointRightBottom.x >= -MAX_HEIGHT) {
                            pointRightBottom.x += speed;
                        } else {
                            pointRightBottom.x -= speed;
                        }
                        break;
                    case CORNER_ADJUST_LEFT:
                        if (isMaxRightBottomY) {
                            return false;
                        }
                        if (pointRightBottom.y >= MAX_WIDTH) {
                            pointRightBottom.y -= speed;
                        } else {
                            pointRightBottom.y += speed;
                        }
                        break;
                    case CORNER_ADJUST_RIGHT:
                        if (isMaxRightBottomY) {
                            return false;
                        }
                        if (pointRightBottom.y >= MAX_WIDTH) {
                            pointRightBottom.y += speed;
                        } else {
                            pointRightBottom.y -= speed;
                        }
                        break;
                }
                if (isOffScreen(CORNER_RB)) {
                    return false;
                }
                break;
            // This selector moves pointLeftBottom.
            case CORNER_RT:
                switch (direction) {
                    case CORNER_ADJUST_UP:
                        if (isMaxLeftBottomX) {
                            return false;
                        }
                        if (pointLeftBottom.x <= MAX_HEIGHT) {
                            pointLeftBottom.x -= speed;
                        } else {
                            pointLeftBottom.x += speed;
                        }
                        break;
                    case CORNER_ADJUST_DOWN:
                        if (isMaxLeftBottomX) {
                            return false;
                        }
                        if (pointLeftBottom.x <= MAX_HEIGHT) {
                            pointLeftBottom.x += speed;
                        } else {
                            pointLeftBottom.x -= speed;
                        }
                        break;
                    case CORNER_ADJUST_LEFT:
                        if (isMaxLeftBottomY) {
                            return false;
                        }
                        if (pointLeftBottom.y >= MAX_WIDTH) {
                            pointLeftBottom.y -= speed;
                        } else {
                            pointLeftBottom.y += speed;
                        }
                        break;
                    case CORNER_ADJUST_RIGHT:
                        if (isMaxLeftBottomY) {
                            return false;
                        }
                        if (pointLeftBottom.y >= MAX_WIDTH) {
                            pointLeftBottom.y += speed;
                        } else {
                            pointLeftBottom.y -= speed;
                        }
                        break;
                }
                if (isOffScreen(CORNER_RT)) {
                    return false;
                }
                break;
        }
        // Also reached when the corner matches no case. Then no point has moved, but the loaded
        // corners are still rewritten and corner mode is turned on.
        toChange(false, corner, direction);
        return true;

    }

    /**
     * Clamps the point that setProjectorCornerAdjust() moves for this corner and returns true at
     * the first coordinate found out of range, so at most one coordinate is clamped per call. x
     * must stay within 0..720 in magnitude (positive for the left points, negative for the right
     * ones). y must stay within 0..pxX in magnitude (negative for the top points, positive for the
     * bottom ones). An unknown corner returns false.
     */
    private boolean isOffScreen(int corner) {
        switch (corner) {
            case CORNER_LB:
                if (pointRightTop.x > 0) {
                    pointRightTop.x = 0;
                    return true;
                }
                if (pointRightTop.x < -720) {
                    pointRightTop.x = -720;
                    return true;
                }
                if (pointRightTop.y < -pxX) {
                    pointRightTop.y = -pxX;
                    return true;
                }
                if (pointRightTop.y > 0) {
                    pointRightTop.y = 0;
                    return true;
                }
                break;
            case CORNER_LT:
                if (pointLeftTop.x < 0) {
                    pointLeftTop.x = 0;
                    return true;
                }
                if (pointLeftTop.x > 720) {
                    pointLeftTop.x = 720;
                    return true;
                }
                if (pointLeftTop.y < -pxX) {
                    pointLeftTop.y = -pxX;
                    return true;
                }
                if (pointLeftTop.y > 0) {
                    pointLeftTop.y = 0;
                    return true;
                }
                break;
            case CORNER_RB:
                if (pointRightBottom.x > 0) {
                    pointRightBottom.x = 0;
                    return true;
                }
                if (pointRightBottom.x < -720) {
                    pointRightBottom.x = -720;
                    return true;
                }
                if (pointRightBottom.y > pxX) {
                    pointRightBottom.y = pxX;
                    return true;
                }
                if (pointRightBottom.y < 0) {
                    pointRightBottom.y = 0;
                    return true;
                }
                break;
            case CORNER_RT:
                if (pointLeftBottom.x < 0) {
                    pointLeftBottom.x = 0;
                    return true;
                }
                if (pointLeftBottom.x > 720) {
                    pointLeftBottom.x = 720;
                    return true;
                }
                if (pointLeftBottom.y > pxX) {
                    pointLeftBottom.y = pxX;
                    return true;
                }
                if (pointLeftBottom.y < 0) {
                    pointLeftBottom.y = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Reads the chosen corner's step counter and returns its x or y according to data_type. An
     * unknown corner or data_type returns 0, and so does an unset counter.
     */
    public int getProjectorCornerAdjust(int corner, int data_type) {
        Point p = new Point();
        int value = 0;
        switch (corner) {
            case CORNER_LB:
                getPoint(p, LBCORNER_KEY_ZOOM);
                switch (data_type) {
                    case CORNER_ADJUST_HORIZONTAL_ZOOM:
                        value = p.x;
                        break;
                    case CORNER_ADJUST_VERTIAL_ZOOM:
                        value = p.y;
                        break;
                }
                break;
            case CORNER_LT:
                getPoint(p, LTCORNER_KEY_ZOOM);
                switch (data_type) {
                    case CORNER_ADJUST_HORIZONTAL_ZOOM:
                        value = p.x;
                        break;
                    case CORNER_ADJUST_VERTIAL_ZOOM:
                        value = p.y;
                        break;
                }
                break;
            case CORNER_RB:
                getPoint(p, RBCORNER_KEY_ZOOM);
                switch (data_type) {
                    case CORNER_ADJUST_HORIZONTAL_ZOOM:
                        value = p.x;
                        break;
                    case CORNER_ADJUST_VERTIAL_ZOOM:
                        value = p.y;
                        break;
                }
                break;
            case CORNER_RT:
                getPoint(p, RTCORNER_KEY_ZOOM);
                switch (data_type) {
                    case CORNER_ADJUST_HORIZONTAL_ZOOM:
                        value = p.x;
                        break;
                    case CORNER_ADJUST_VERTIAL_ZOOM:
                        value = p.y;
                        break;
                }
                break;
        }
        return value;
    }

    /**
     * Re-expresses the four corners for a projection direction and writes them out. Each offset
     * keeps its size; what changes is whether each axis is measured from the corner's own edge or
     * from the far edge (pxY for x, pxX for y). FRONT uses own-edge x with far-edge y,
     * REAR_CEILING far-edge for both, REAR own-edge for both, and FRONT_CEILING far-edge x with
     * own-edge y.
     */
    public void setProjector(Context context, int direction) {

        currentDirection = direction;


        initCurrentPoint();

        // With hdmi.out.state 1, the direction is swapped with its partner, an unknown one becomes
        // FRONT, and display id 1 is stored. Otherwise display id 0 is stored, and an unknown
        // direction matches no case below, so the corners are written back as loaded.
        if (SystemProperties.getInt("hdmi.out.state", 0) == 1) {
            switch (direction) {
                case PROJECTION_DIRECTION_FRONT:
                    currentDirection = PROJECTION_DIRECTION_REAR;
                    break;
                case PROJECTION_DIRECTION_REAR_CEILING:
                    currentDirection = PROJECTION_DIRECTION_FRONT_CEILING;
                    break;
                case PROJECTION_DIRECTION_REAR:
                    currentDirection = PROJECTION_DIRECTION_FRONT;
                    break;
                case PROJECTION_DIRECTION_FRONT_CEILING:
                    currentDirection = PROJECTION_DIRECTION_REAR_CEILING;
                    break;
                default:
                    currentDirection = PROJECTION_DIRECTION_FRONT;
                    break;
            }
            SystemProperties.set("persist.sys.keystone.display.id", "1");
        } else {
            SystemProperties.set("persist.sys.keystone.display.id", "0");
        }

        Log.d("PictureManagerRSD", "pointLeftTop1 : " + pointLeftTop.x + " " + pointLeftTop.y);
        Log.d("PictureManagerRSD", "pointRightBottom1 : " + pointRightBottom.x + " " + pointRightBottom.y);
        Log.d("PictureManagerRSD", "pointLeftBottom1 : " + pointLeftBottom.x + " " + pointLeftBottom.y);
        Log.d("PictureManagerRSD", "pointRightTop1 : " + pointRightTop.x + " " + pointRightTop.y);
        // Folds each corner into one form: x as its own-edge offset and y as its far-edge offset.
        // With pxX 1280 and pxY 720, left-top (4,-12) becomes (4,-1268), and a left-top x of 716
        // becomes 4.
        realLeftTop.x = pointLeftTop.x > MAX_HEIGHT ? pxY - pointLeftTop.x : pointLeftTop.x;
        realLeftTop.y = pointLeftTop.y > -MAX_WIDTH ? -pxX - (pointLeftTop.y) : pointLeftTop.y;

        // realRightTop is built from pointLeftBottom and realLeftBottom from pointRightTop. The
        // switch below writes each back to the corner it came from, so no corner trades places.
        realRightTop.x = pointLeftBottom.x > MAX_HEIGHT ? pxY - pointLeftBottom.x : pointLeftBottom.x;
        realRightTop.y = pointLeftBottom.y > MAX_WIDTH ? pointLeftBottom.y : pxX - (pointLeftBottom.y);

        realLeftBottom.x = pointRightTop.x < -MAX_HEIGHT ? -pxY - (pointRightTop.x) : pointRightTop.x;
        realLeftBottom.y = pointRightTop.y > -MAX_WIDTH ? -pxX - (pointRightTop.y) : pointRightTop.y;

        realRightBottom.x = pointRightBottom.x < -MAX_HEIGHT ? -pxY - (pointRightBottom.x) : pointRightBottom.x;
        realRightBottom.y = pointRightBottom.y > MAX_WIDTH ? pointRightBottom.y : pxX - (pointRightBottom.y);
        Log.d("PictureManagerRSD", "realLeftTop : " + realLeftTop.x + " " + realLeftTop.y + " " + pxX + " " + pxY);
        Log.d("PictureManagerRSD", "realRightTop : " + realRightTop.x + " " + realRightTop.y);
        Log.d("PictureManagerRSD", "realLeftBottom : " + realLeftBottom.x + " " + realLeftBottom.y);
        Log.d("PictureManagerRSD", "realRightBottom : " + realRightBottom.x + " " + realRightBottom.y);
        switch (currentDirection) {
            // The folded form is kept: the left-top example stays (4,-1268).
            case PROJECTION_DIRECTION_FRONT:
                pointLeftTop.x = realLeftTop.x;
                pointLeftTop.y = realLeftTop.y;
                pointRightBottom.x = realRightBottom.x;
                pointRightBottom.y = realRightBottom.y;
                pointLeftBottom.x = realRightTop.x;
                pointLeftBottom.y = realRightTop.y;
                pointRightTop.x = realLeftBottom.x;
                pointRightTop.y = realLeftBottom.y;


                break;
            // x moves to the far edge: a left-top x of 4 becomes 716, and a right-side x of -4
            // becomes 4 - 720 = -716. y stays far-edge.
            case PROJECTION_DIRECTION_REAR_CEILING:
                pointLeftTop.x = pxY - realLeftTop.x;
                pointLeftTop.y = realLeftTop.y;

                pointRightBottom.x = Math.abs(realRightBottom.x) - pxY;
                pointRightBottom.y = realRightBottom.y;

                pointLeftBottom.x = pxY - realRightTop.x;
                pointLeftBottom.y = realRightTop.y;

                pointRightTop.x = Math.abs(realLeftBottom.x) - pxY;
                pointRightTop.y = realLeftBottom.y;
                break;
            // y returns to the own edge: a top y of -1268 becomes 1268 - 1280 = -12, and a bottom
            // y of 1268 becomes 1280 - 1268 = 12.
            case PROJECTION_DIRECTION_REAR:
                pointLeftTop.x = realLeftTop.x;
                pointLeftTop.y = Math.abs(realLeftTop.y) - pxX;

                pointRightBottom.x = realRightBottom.x;
                pointRightBottom.y = pxX - (realRightBottom.y);

                pointLeftBottom.x = realRightTop.x;
                pointLeftBottom.y = pxX - (realRightTop.y);

                pointRightTop.x = realLeftBottom.x;
                pointRightTop.y = Math.abs(realLeftBottom.y) - pxX;

                break;
            // Far-edge x as in the rear-ceiling case with own-edge y as in the rear case, so
            // left-top (4,-1268) becomes (716,-12).
            case PROJECTION_DIRECTION_FRONT_CEILING:
                pointLeftTop.x = pxY - realLeftTop.x;
                pointLeftTop.y = Math.abs(realLeftTop.y) - pxX;

                pointRightBottom.x = Math.abs(realRightBottom.x) - pxY;
                pointRightBottom.y = pxX - (realRightBottom.y);

                pointLeftBottom.x = pxY - realRightTop.x;
                pointLeftBottom.y = pxX - (realRightTop.y);

                pointRightTop.x = Math.abs(realLeftBottom.x) - pxY;
                pointRightTop.y = Math.abs(realLeftBottom.y) - pxX;

                break;
        }
        Log.d("PictureManagerRSD", "pointLeftTop : " + pointLeftTop.x + " " + pointLeftTop.y);
        Log.d("PictureManagerRSD", "pointRightBottom : " + pointRightBottom.x + " " + pointRightBottom.y);
        Log.d("PictureManagerRSD", "pointLeftBottom : " + pointLeftBottom.x + " " + pointLeftBottom.y);
        Log.d("PictureManagerRSD", "pointRightTop : " + pointRightTop.x + " " + pointRightTop.y);
        // Writes the re-expressed corners and then raises the update flag.
        update();

    }


}
