/*
 * Adjusts the shape and size of a projected picture by writing Android system properties, through
 * one shared instance obtained from getInstance. Four Point objects hold per-corner offsets. The
 * vertical and horizontal keystone setters fill them from a toggle value, and exec writes them
 * with per-axis sign flips. The zoom and corner methods instead load the points back from the
 * persist.sys.keystone properties, change them, and write them back unchanged through toChange;
 * every such write ends by setting the update property to 1. The keystone, corner and RGR zoom
 * setters call reset when a flag shows another mode is active, since all modes share the same
 * corner properties.
 */
package sylelor.picturemanager;

import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import sylelor.device.Device;

public class PictureManager{
	/**
	 * Corner identifiers used by setProjectorCornerAdjust, getProjectorCornerAdjust and toChange;
	 * each selects one of the four points and its own step-counter property.
	 */
	public static final int CORNER_LB = 0;
	public static final int CORNER_LT = 1;
	public static final int CORNER_RB = 2;
	public static final int CORNER_RT = 3;

	/**
	 * Step directions for setProjectorCornerAdjust and toChange; the values 0 and 1 are also taken
	 * by the axis selectors below, which only getProjectorCornerAdjust reads.
	 */
	public static final int CORNER_ADJUST_UP = 0;
	public static final int CORNER_ADJUST_DOWN = 1;
	public static final int CORNER_ADJUST_LEFT = 2;
	public static final int CORNER_ADJUST_RIGHT = 3;

	/**
	 * Axis selectors for getProjectorCornerAdjust: 0 returns the stored x step counter, 1 the y
	 * step counter.
	 */
	public static final int CORNER_ADJUST_HORIZONTAL_ZOOM = 0;
	public static final int CORNER_ADJUST_VERTIAL_ZOOM = 1;

	/**
	 * Pixel steps per unit of toggle, read once when the single instance is built, so later
	 * changes to these properties are not seen by it; setKeyStoneForV uses the first two,
	 * setKeyStoneForH the last two.
	 */
	private int hPrecious = SystemProperties.getInt("hvalue", 3);
	private int vPrecious = SystemProperties.getInt("vvalue", 6);
	private int yOffset = SystemProperties.getInt("vvvalue", 5);
	private int xOffset = SystemProperties.getInt("hhvalue", 10);
	/***********************************************************
	 * 
	 * 
	 * PictureManager instance
	 */
	private static volatile PictureManager corner = null;

	/**
	 * Properties holding the last toggle given to setKeyStoneForH and setKeyStoneForV; reset
	 * writes 0 to both.
	 */
	private final String H_KEY_STONE = "persist.h.keystone";
	private final String V_KEY_STONE = "persist.v.keystone";
	private final String AUTO_KEY_STONE = "persist.auto.keystone";

	/**
	 * Instance PictureManager
	 */
	private PictureManager() {
		// The points are created once and then mutated in place by every method, so they carry
		// state from one call to the next.
		pointLeftTop = new Point();
		pointRightTop = new Point();
		pointLeftBottom = new Point();
		pointRightBottom = new Point();
		pointCenter = new Point();
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked check see a fully built
	 * instance, and the second check inside the lock stops two threads that both saw null from
	 * building two. The instance methods themselves take no lock.
	 */
	public static PictureManager getInstance() {
		if (corner == null) {
			synchronized (PictureManager.class) {
				if (corner == null)
					corner = new PictureManager();
			}
		}
		return corner;
	}

	/***********************************************************
	 * auto keystone enable
	 */
	public boolean getAutoKeyStone() {
		// An unset property reads as enabled.
		return SystemProperties.getBoolean(AUTO_KEY_STONE, true);
	}

	public void setAutoKeyStone(boolean enable) {
		// Only stores the flag; getAutoKeyStone is its only reader here.
		SystemProperties.set(AUTO_KEY_STONE, enable ? "true" : "false");
	}

	/***********************************************************
	 * 
	 * keyStone for v
	 */
	public int getKeyStoneForV() {
		// Returns the last toggle stored by setKeyStoneForV, or 0 after reset or when never set.
		return SystemProperties.getInt(V_KEY_STONE, 0);
	}

	/**
	 * set keyStone fro v
	 */

	public void setKeyStoneForV(int toggle) {
		// A four-corner zoom or single-corner adjustment leaves signed offsets in the points and
		// its mode flag set; reset clears both and writes zero offsets before this mode takes
		// over.
		if (SystemProperties.getBoolean(FOUR_ANGLE_KEY_STONE, false)
				|| SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
			reset();
		}
		// Every branch assigns all eight coordinates, so the result depends only on this toggle
		// and discards what setKeyStoneForH left in the points. With the defaults 3 and 6, toggle
		// 2 sets both top points to (6, 12) and exec writes lt as 6,-12 and rt as -6,-12; toggle
		// -2 moves the bottom points instead, giving lb 6,12 and rb -6,12.
		if (toggle >= 0) { 
			pointLeftTop.x = hPrecious * toggle;
			pointLeftTop.y = vPrecious * toggle;
			pointRightTop.x = hPrecious * toggle;
			pointRightTop.y = vPrecious * toggle;
			pointLeftBottom.x = 0;
			pointLeftBottom.y = 0;
			pointRightBottom.x = 0;
			pointRightBottom.y = 0;
		} else {
			pointLeftBottom.x = hPrecious * -toggle;
			pointLeftBottom.y = vPrecious * -toggle;
			pointRightBottom.x = hPrecious * -toggle;
			pointRightBottom.y = vPrecious * -toggle;
			pointLeftTop.x = 0;
			pointLeftTop.y = 0;
			pointRightTop.x = 0;
			pointRightTop.y = 0;
		}
		// Stores the raw toggle, sign included, which getKeyStoneForV returns later.
		SystemProperties.set(V_KEY_STONE, (toggle) + "");
		exec();
	}

	/***********************************************************
	 * 
	 * keystone for h
	 */
	public int getKeyStoneForH() {
		// Returns the last toggle stored by setKeyStoneForH, or 0 after reset or when never set.
		return SystemProperties.getInt(H_KEY_STONE, 0);
	}

	/***********************************************************
	 * Set keystone for h
	 */
	public void setKeyStoneForH(int toggle) {

		// Same mode switch as in setKeyStoneForV.
		if (SystemProperties.getBoolean(FOUR_ANGLE_KEY_STONE, false)
				|| SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
			reset();
		}
		// As in setKeyStoneForV, all eight coordinates are assigned. Through exec, toggle 3 ends
		// up as lt 0,-15, lb 0,15, and rt and rb both -30,0.
		if (toggle >= 0) {
			// With the defaults, toggle 3 sets the left y offsets to 15 and the right x offsets to
			// 30. The offsets a negative toggle sets on the other side are cleared.
			pointLeftTop.y = yOffset * toggle;
			pointLeftBottom.y = yOffset * toggle;
			pointRightTop.x = xOffset * toggle;
			pointRightBottom.x = xOffset * toggle;
			pointRightTop.y = pointRightBottom.y = pointLeftTop.x = pointLeftBottom.x = 0;
		} else {
			// Toggle -3 mirrors this: rt 0,-15, rb 0,15, and lt and lb both 30,0 once exec applies
			// its signs.
			pointRightTop.y = yOffset * -toggle;
			pointRightBottom.y = yOffset * -toggle;
			pointLeftTop.x = xOffset * -toggle;
			pointLeftBottom.x = xOffset * -toggle;
			pointLeftTop.y = pointLeftBottom.y = pointRightTop.x = pointRightBottom.x = 0;
		}
		SystemProperties.set(H_KEY_STONE, (toggle) + "");
		exec();
	}

	/**************************************************************
	 * 
	 * Writes the corner offsets to the keystone properties and
	 * requests an update
	 */
	private void exec() {
		// exec's callers fill the points with toggle times the step sizes, and the sign applied
		// here turns each into an inward offset: left corners keep x positive, right corners
		// negate x, top corners negate y and bottom corners keep y positive. isMinScreen and
		// isOffScreen treat these same signs as inside.
		SystemProperties.set("persist.sys.keystone.lt", pointLeftTop.x + ","
				+ (-pointLeftTop.y));
		SystemProperties.set("persist.sys.keystone.rt", (-pointRightTop.x)
				+ "," + (-pointRightTop.y));
		SystemProperties.set("persist.sys.keystone.lb", pointLeftBottom.x + ","
				+ pointLeftBottom.y);
		SystemProperties.set("persist.sys.keystone.rb", (-pointRightBottom.x)
				+ "," + pointRightBottom.y);
		// Set after all four corner properties, so they are all written by the time the update
		// flag changes.
		SystemProperties.set("persist.sys.keystone.update", "1");
	}

	/***************************************************
	 * reset set
	 */
	public void reset() {
		// Clears offsets, both stored toggles, the zoom counter and both mode flags, but not the
		// per-corner step counters kept by toChange.
		pointLeftBottom.x = 0;
		pointLeftBottom.y = 0;
		pointLeftTop.x = 0;
		pointLeftTop.y = 0;
		pointRightBottom.x = 0;
		pointRightBottom.y = 0;
		pointRightTop.x = 0;
		pointRightTop.y = 0;
		SystemProperties.set(V_KEY_STONE, "0");
		SystemProperties.set(H_KEY_STONE, "0");
		SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, "0");
		SystemProperties.set(FOUR_ANGLE_KEY_STONE, "false");
		SystemProperties.set(CORNER_KEY_STONE, "false");
		// Makes the next getCenterPoint recompute the diagonal lines; no other code sets this back
		// to true.
		isOnlyK = true;
		exec();
	}

	/**
	 * Names for the four-corner zoom counter and its flag, one x,y step-counter property per
	 * corner, and the single-corner flag.
	 */
	private final String FOUR_ANGLE_KEY_ZOOM = "persist.keystone.four.zoom";
	private final String FOUR_ANGLE_KEY_STONE = "persist.keystone.four.adjust";
	private final String LBCORNER_KEY_ZOOM = "persist.keystone.lbcorner.zoom";
	private final String LTCORNER_KEY_ZOOM = "persist.keystone.ltcorner.zoom";
	private final String RBCORNER_KEY_ZOOM = "persist.keystone.rbcorner.zoom";
	private final String RTCORNER_KEY_ZOOM = "persist.keystone.rtcorner.zoom";
	private final String CORNER_KEY_STONE = "persist.keystone.corner.adjust";

	/**
	 * x and y are the integer offsets stored in the keystone properties; rx and ry are absolute
	 * positions set by getRealXY, with the display's bottom-left corner at (0, 0) and y growing
	 * toward the top corners.
	 */
	class Point {
		int x;
		int y;
		double rx;
		double ry;
	}

	/**
	 * Shared by every mode; pointCenter only ever gets rx and ry.
	 */
	private Point pointLeftTop;
	private Point pointRightTop;
	private Point pointLeftBottom;
	private Point pointRightBottom;
	private Point pointCenter;

	/**
	 * Display width and height in pixels, refreshed by initCurrentPoint and used by getRealXY.
	 */
	private int pxX = 0;
	private int pxY = 0;

	/**
	 * Slope and intercept of the left-top to right-bottom diagonal (k1, b1) and of the left-bottom
	 * to right-top diagonal (k2, b2), cached by getCenterPoint.
	 */
	private double k1;
	private double k2;
	private double b1;
	private double b2;

	/**
	 * When true, getCenterPoint recomputes the diagonals; it starts true and only reset sets it
	 * again.
	 */
	private boolean isOnlyK = true;

	/**
	 * Set by initCurrentPoint when a corner's offset on that axis has reached its limit; they
	 * block further inward steps.
	 */
	private boolean isMaxLeftTopX = false;
	private boolean isMaxRightTopX = false;
	private boolean isMaxLeftBottomX = false;
	private boolean isMaxRightBottomX = false;

	private boolean isMaxLeftTopY = false;
	private boolean isMaxRightTopY = false;
	private boolean isMaxLeftBottomY = false;
	private boolean isMaxRightBottomY = false;

	/**
	 * Offset limits in pixels, height for y and width for x, kept at 50 unless initCurrentPoint
	 * raises them for the device; speed is the pixel step per call.
	 */
	private int MAX_HEIGHT = 50;
	private int MAX_WIDTH = 50;
	private int speed = 1;

	/**
	 * Get Point from Property
	 * 
	 */
	private void getPoint(Point pt, String loc) {
		// Parses x,y, reading an unset property as 0,0. A value without a comma throws on s[1]
		// after x is already assigned, and a non-number throws NumberFormatException. Both are
		// caught and printed, leaving pt partly or wholly unchanged instead of failing the caller.
		try {
			String[] s = SystemProperties.get(loc, "0,0").split(",");
			if (null != pt) {
				pt.x = Integer.parseInt(s[0]);
				pt.y = Integer.parseInt(s[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initCurrentPoint(Context mContext) {
		// On other devices the current limits, 50 from the field initialisers, stay in force.
		if (Device.isBuildWithRGR()) {
			MAX_HEIGHT = 200;
			MAX_WIDTH = 300;
		} else if (Device.isDTGGAd()) {
			MAX_HEIGHT = 500;
			MAX_WIDTH = 1000;
		}
		WindowManager mWM = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// Display size is read on every call, so the real coordinates follow the current metrics.
		mWM.getDefaultDisplay().getMetrics(dm);
		pxX = dm.widthPixels;
		pxY = dm.heightPixels;
		// Loads the offsets in their signed stored form, which is why toChange writes them back
		// without exec's sign flips.
		getPoint(pointLeftTop, "persist.sys.keystone.lt");
		getPoint(pointRightTop, "persist.sys.keystone.rt");
		getPoint(pointLeftBottom, "persist.sys.keystone.lb");
		getPoint(pointRightBottom, "persist.sys.keystone.rb");
		// Flags are rebuilt from scratch, and an offset exactly at the limit counts as reached.
		// With a limit of 200, a y offset of 199 is not flagged and may step to 200; the next call
		// then flags it.
		isMaxLeftTopX = false;
		isMaxRightTopX = false;
		isMaxLeftBottomX = false;
		isMaxRightBottomX = false;
		isMaxLeftTopY = false;
		isMaxRightTopY = false;
		isMaxLeftBottomY = false;
		isMaxRightBottomY = false;
		if (Math.abs(pointLeftTop.x) >= MAX_WIDTH) {
			isMaxLeftTopX = true;
		}
		if (Math.abs(pointLeftTop.y) >= MAX_HEIGHT) {
			isMaxLeftTopY = true;
		}
		if (Math.abs(pointRightTop.x) >= MAX_WIDTH) {
			isMaxRightTopX = true;
		}
		if (Math.abs(pointRightTop.y) >= MAX_HEIGHT) {
			isMaxRightTopY = true;
		}
		if (Math.abs(pointLeftBottom.x) >= MAX_WIDTH) {
			isMaxLeftBottomX = true;
		}
		if (Math.abs(pointLeftBottom.y) >= MAX_HEIGHT) {
			isMaxLeftBottomY = true;
		}
		if (Math.abs(pointRightBottom.x) >= MAX_WIDTH) {
			isMaxRightBottomX = true;
		}
		if (Math.abs(pointRightBottom.y) >= MAX_HEIGHT) {
			isMaxRightBottomY = true;
		}
	}

	private void getRealXY() {
		// Offsets become display coordinates: the left-bottom corner starts at (0, 0), top corners
		// add pxY and right corners add pxX. On a 1920x1080 display with zero offsets, LT is (0,
		// 1080), RT is (1920, 1080) and RB is (1920, 0).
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
		// The diagonal lines are computed only while isOnlyK is true and then reused until reset,
		// even after the corners move; the centre below is recomputed from the cached lines on
		// each call.
		if (isOnlyK) {
			// At 1920x1080 with zero offsets, LT (0, 1080) and RB (1920, 0) give k1 = -0.5625 and
			// b1 = 1080; LB (0, 0) and RT (1920, 1080) give k2 = 0.5625 and b2 = 0.
			k1 = (pointRightBottom.ry - pointLeftTop.ry) * 1.00
					/ (pointRightBottom.rx - pointLeftTop.rx);
			b1 = pointRightBottom.ry - k1 * pointRightBottom.rx;
			k2 = (pointRightTop.ry - pointLeftBottom.ry) * 1.00
					/ (pointRightTop.rx - pointLeftBottom.rx);
			b2 = pointRightTop.ry - k2 * pointRightTop.rx;
			isOnlyK = false;
			Log.d("AAA", "isOnlyKKKKKKKKKKKKKKKKKKKKK    isOnlyK = " + isOnlyK);
		}
		// Intersection of y = k1*x + b1 and y = k2*x + b2. For the example, x = -1080 / -1.125 =
		// 960 and y = -607.5 / -1.125 = 540, the middle of the display. Parallel diagonals make k1
		// - k2 zero, which in double arithmetic yields an infinite or NaN result rather than an
		// exception.
		pointCenter.rx = (b2 - b1) / (k1 - k2);
		pointCenter.ry = (k1 * b2 - k2 * b1) / (k1 - k2);
	}

	/**
	 * Straight-line distance between absolute positions, so getRealXY must have run first.
	 */
	private double getLength(Point p1, Point p2) {
		return Math.sqrt(Math.pow(p1.rx - p2.rx, 2)
				+ Math.pow(p1.ry - p2.ry, 2));
	}

	/**
	 * True when any corner has reached its limit on either axis, which stops the inward zoom step.
	 */
	private boolean isMaxScreen() {
		if (isMaxLeftTopX || isMaxRightTopX || isMaxLeftBottomX
				|| isMaxRightBottomX) {
			return true;
		} else if (isMaxLeftTopY || isMaxRightTopY || isMaxLeftBottomY
				|| isMaxRightBottomY) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false only when all eight offsets point inward under exec's signs: left x > 0, right
	 * x < 0, top y < 0, bottom y > 0. Any offset at zero or outward gives true, which refuses the
	 * outward zoom step once any corner is back on an edge.
	 */
	private boolean isMinScreen() {
		if (pointLeftTop.x > 0 && pointLeftTop.y < 0) {
			if (pointRightTop.x < 0 && pointRightTop.y < 0) {
				if (pointLeftBottom.x > 0 && pointLeftBottom.y > 0) {
					if (pointRightBottom.x < 0 && pointRightBottom.y > 0) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	public boolean setProjectorZoom(Context mContext, boolean isZoomOut) {
		// When Device.isBuildWithRGR() is true, zoom moves the four keystone corners; otherwise it
		// changes a uniform overscan.
		if (Device.isBuildWithRGR()) {

			// A single-corner adjustment is cleared first, while an active four-corner zoom is
			// kept and continued.
			if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
				reset();
			}
			initCurrentPoint(mContext);

			// isZoomOut moves every corner inward; the else branch moves them outward using the
			// same magnitudes with every sign reversed.
			if (isZoomOut) {
				if (isMaxScreen()) {
					return false;
				}
				getRealXY();
				Log.d("AAA", "PXx = " + pxX + " , PXy = " + pxY);
				Log.d("AAA", "k1  =  " + k1 + "  b1 = " + b1);
				Log.d("AAA", "k2  =  " + k2 + "  b2 = " + b2);
				Log.d("AAA", "pointCenter   x = " + pointCenter.rx + " , y = "
						+ pointCenter.ry);

				double AOlength = getLength(pointLeftTop, pointCenter);
				Log.d("AAA", "AOlength ======= " + AOlength);
				double BOlength = getLength(pointRightTop, pointCenter);
				Log.d("AAA", "BOlength ======= " + BOlength);
				double COlength = getLength(pointLeftBottom, pointCenter);
				Log.d("AAA", "COlength ======= " + COlength);
				double DOlength = getLength(pointRightBottom, pointCenter);
				Log.d("AAA", "DOlength ======= " + DOlength);

				// Each corner's distance from the centre relative to the left-top distance; these
				// ratios scale every corner's step so the corners keep their proportions around
				// the centre. At full 1920x1080 all four distances are equal and every ratio is 1.
				double BAscale = BOlength / AOlength;
				Log.d("AAA", "BAscale ========== " + BAscale);
				double CAscale = COlength / AOlength;
				Log.d("AAA", "CAscale ========== " + CAscale);
				double DAscale = DOlength / AOlength;
				Log.d("AAA", "DAscale ========== " + DAscale);

				Log.d("AAA", "speed == " + speed);

				// Length of the vector (1, |k1|), the left-top step for a speed of 1.
				double Aa = Math.sqrt(Math.pow(Math.abs(k1), 2)
						+ Math.pow(1, 2));

				// Left-top moves by speed in x and by speed * |k1| in y, each rounded.
				// Math.round(0.5625) is 1, so at full screen with speed 1 the corner becomes (1,
				// -1).
				pointLeftTop.x += Math.round(speed * 1);
				pointLeftTop.y -= Math.round(speed * Math.abs(k1));

				Log.d("AAA", "AAAAA --------  x  = " + speed * 1 + ", y = "
						+ speed * Math.abs(k1));

				double Bb = Aa * BAscale;

				// The degree conversion cancels, leaving cos(atan|k1|) = 1/Aa and sin(atan|k1|) =
				// |k1|/Aa. The right-top step is therefore the left-top step scaled by BAscale,
				// which at full screen gives (-1, -1).
				pointRightTop.x -= Math
						.round(speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));
				pointRightTop.y -= Math
						.round(speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				Log.d("AAA",
						"BBBBB --------  x  = "
								+ speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180)
								+ ", y = "
								+ speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				// Dividing by BAscale cancels the BAscale factor inside Bb; at full screen the
				// left-bottom corner moves to (1, 1).
				double CBscale = CAscale / BAscale;

				// CBscale * Bb reduces to Aa * CAscale, so this step scales with CO, the
				// left-bottom distance.
				pointLeftBottom.x += Math
						.round(CBscale
								* speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));
				pointLeftBottom.y += Math
						.round(CBscale
								* speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				Log.d("AAA",
						"DDDDD --------  x  = "
								+ CBscale
								* speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180)
								+ ", y = "
								+ CBscale
								* speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				// Right-bottom moves by the left-top step scaled by DAscale, (-1, 1) at full
				// screen. All four steps use the slope |k1|.
				pointRightBottom.x -= Math.round(DAscale * speed * 1);
				pointRightBottom.y += Math.round(DAscale * speed
						* Math.abs(k1));

				Log.d("AAA", "CCCCC --------  x  = " + DAscale * speed * 1
						+ ", y = " + DAscale * speed * Math.abs(k1));
			} else {
				// Refused unless every corner already sits strictly inside.
				if (isMinScreen()) {
					return false;
				}
				getRealXY();

				Log.d("AAA", "k1  =  " + k1 + "  b1 = " + b1);
				Log.d("AAA", "k2  =  " + k2 + "  b2 = " + b2);
				Log.d("AAA", "pointCenter   x = " + pointCenter.rx + " , y = "
						+ pointCenter.ry);

				double AOlength = getLength(pointLeftTop, pointCenter);
				Log.d("AAA", "AOlength ======= " + AOlength);
				double BOlength = getLength(pointRightTop, pointCenter);
				Log.d("AAA", "BOlength ======= " + BOlength);
				double COlength = getLength(pointLeftBottom, pointCenter);
				Log.d("AAA", "COlength ======= " + COlength);
				double DOlength = getLength(pointRightBottom, pointCenter);
				Log.d("AAA", "DOlength ======= " + DOlength);

				double BAscale = BOlength / AOlength;
				Log.d("AAA", "BAscale ========== " + BAscale);
				double CAscale = COlength / AOlength;
				Log.d("AAA", "CAscale ========== " + CAscale);
				double DAscale = DOlength / AOlength;
				Log.d("AAA", "DAscale ========== " + DAscale);

				Log.d("AAA", "speed == " + speed);

				double Aa = Math.sqrt(Math.pow(Math.abs(k1), 2)
						+ Math.pow(1, 2));

				pointLeftTop.x -= Math.round(speed * 1);
				pointLeftTop.y += Math.round(speed * Math.abs(k1));

				Log.d("AAA", "AAAAA --------  x  = " + speed * 1 + ", y = "
						+ speed * Math.abs(k1));

				double Bb = Aa * BAscale;

				pointRightTop.x += Math
						.round(speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));
				pointRightTop.y += Math
						.round(speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				Log.d("AAA",
						"BBBBB --------  x  = "
								+ speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180)
								+ ", y = "
								+ speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				double CBscale = CAscale / BAscale;

				pointLeftBottom.x -= Math
						.round(CBscale
								* speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));
				pointLeftBottom.y -= Math
						.round(CBscale
								* speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				Log.d("AAA",
						"DDDDD --------  x  = "
								+ CBscale
								* speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180)
								+ ", y = "
								+ CBscale
								* speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1))
										* (180 / Math.PI) * Math.PI / 180));

				pointRightBottom.x += Math.round(DAscale * speed * 1);
				pointRightBottom.y -= Math.round(DAscale * speed
						* Math.abs(k1));

				Log.d("AAA", "CCCCC --------  x  = " + DAscale * speed * 1
						+ ", y = " + DAscale * speed * Math.abs(k1));
			}
			// Writes the points and moves the four-corner zoom counter up for an inward step and
			// down for an outward one; the corner argument is ignored on this path.
			toChange(true, CORNER_LB, isZoomOut ? 1 : 0);
			return true;
		} else {

			// On this path an active single-corner flag restores an overscan of 100 on each side,
			// and the flag itself stays set.
			if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
				SystemProperties.set("persist.sys.overscan.main",
						"overscan 100,100,100,100");
			}
			// The counter is kept between 0 and 10; a step past either end returns false without
			// writing anything.
			int zoom = SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
			if (isZoomOut) {
				if (zoom >= 10) {
					return false;
				} else {
					zoom++;
				}
			} else {
				if (zoom <= 0) {
					return false;
				} else {
					zoom--;
				}
			}
			// Each step trims 2 from every side: counter 0 gives 100, 3 gives 94 and 10 gives 80.
			int overscan = 100 - zoom * 2;
			SystemProperties.set("persist.sys.overscan.main", String.format(
					"overscan %d,%d,%d,%d", overscan, overscan, overscan, overscan));
			SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, zoom + "");
			SystemProperties.set(FOUR_ANGLE_KEY_STONE, "true");
			return true;
		}

	}

	/**
	 * Writes the points as they are, since callers loaded them already signed, then raises the
	 * update flag. The four-corner branch adds or subtracts one from the zoom counter with no
	 * bounds; the single-corner branch updates that corner's x,y step counter.
	 */
	private void toChange(boolean isFourAngle, int corner, int direction) {
		SystemProperties.set("persist.sys.keystone.lt", pointLeftTop.x + ","
				+ pointLeftTop.y);
		SystemProperties.set("persist.sys.keystone.rt", pointRightTop.x + ","
				+ pointRightTop.y);
		SystemProperties.set("persist.sys.keystone.lb", pointLeftBottom.x + ","
				+ pointLeftBottom.y);
		SystemProperties.set("persist.sys.keystone.rb", pointRightBottom.x
				+ "," + pointRightBottom.y);
		SystemProperties.set("persist.sys.keystone.update", "1");

		if (isFourAngle) {
			int zoom = SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
			SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, direction > 0 ? (++zoom)
					+ "" : (--zoom) + "");
			SystemProperties.set(FOUR_ANGLE_KEY_STONE, "true");
		} else {
			// The per-corner signs make each counter rise by one for a step toward the picture's
			// inside and fall by one for a step outward, whatever speed is. An unknown direction
			// writes the counter back unchanged, and an unknown corner writes no counter but still
			// sets the corner flag.
			Point p = new Point();
			switch (corner) {
			case CORNER_LB:
				getPoint(p, LBCORNER_KEY_ZOOM);
				switch (direction) {
				case CORNER_ADJUST_UP:
					p.y++;
					break;
				case CORNER_ADJUST_DOWN:
					p.y--;
					break;
				case CORNER_ADJUST_LEFT:
					p.x--;
					break;
				case CORNER_ADJUST_RIGHT:
					p.x++;
					break;
				default:
					break;
				}
				SystemProperties.set(LBCORNER_KEY_ZOOM, p.x + "," + p.y);
				break;
			case CORNER_LT:
				getPoint(p, LTCORNER_KEY_ZOOM);
				switch (direction) {
				case CORNER_ADJUST_UP:
					p.y--;
					break;
				case CORNER_ADJUST_DOWN:
					p.y++;
					break;
				case CORNER_ADJUST_LEFT:
					p.x--;
					break;
				case CORNER_ADJUST_RIGHT:
					p.x++;
					break;
				default:
					break;
				}
				SystemProperties.set(LTCORNER_KEY_ZOOM, p.x + "," + p.y);
				break;
			case CORNER_RB:
				getPoint(p, RBCORNER_KEY_ZOOM);
				switch (direction) {
				case CORNER_ADJUST_UP:
					p.y++;
					break;
				case CORNER_ADJUST_DOWN:
					p.y--;
					break;
				case CORNER_ADJUST_LEFT:
					p.x++;
					break;
				case CORNER_ADJUST_RIGHT:
					p.x--;
					break;
				default:
					break;
				}
				SystemProperties.set(RBCORNER_KEY_ZOOM, p.x + "," + p.y);
				break;
			case CORNER_RT:
				getPoint(p, RTCORNER_KEY_ZOOM);
				switch (direction) {
				case CORNER_ADJUST_UP:
					p.y--;
					break;
				case CORNER_ADJUST_DOWN:
					p.y++;
					break;
				case CORNER_ADJUST_LEFT:
					p.x++;
					break;
				case CORNER_ADJUST_RIGHT:
					p.x--;
					break;
				default:
					break;
				}
				SystemProperties.set(RTCORNER_KEY_ZOOM, p.x + "," + p.y);
				break;
			default:
				break;
			}
			SystemProperties.set(CORNER_KEY_STONE, "true");
		}

	}

	/**
	 * Counter written by both zoom paths; reset sets it to 0.
	 */
	public int getProjectorZoom() {
		return SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
	}

	public boolean setProjectorCornerAdjust(Context mContext, int corner,
			int direction) {
		// An active four-corner zoom is cleared first, then initCurrentPoint loads the offsets and
		// rebuilds the limit flags from the values before this step.
		if (SystemProperties.getBoolean(FOUR_ANGLE_KEY_STONE, false)) {
			reset();
		}

		initCurrentPoint(mContext);

		// Limit flags guard only inward steps, and isOffScreen catches steps that cross an edge
		// outward; either case returns false without writing. For example, left-bottom at (0, 5)
		// stepping left becomes (-1, 5), isOffScreen clamps x back to 0 and the call returns
		// false.
		switch (corner) {
		case CORNER_LB:
			switch (direction) {
			case CORNER_ADJUST_UP:
				if (isMaxLeftBottomY) {
					return false;
				} else {
					pointLeftBottom.y += speed;
				}
				break;
			case CORNER_ADJUST_DOWN:
				pointLeftBottom.y -= speed;
				break;
			case CORNER_ADJUST_LEFT:
				pointLeftBottom.x -= speed;
				break;
			case CORNER_ADJUST_RIGHT:
				if (isMaxLeftBottomX) {
					return false;
				} else {
					pointLeftBottom.x += speed;
				}
				break;
			default:
				break;
			}
			if (isOffScreen(CORNER_LB)) {
				return false;
			}
			break;
		case CORNER_LT:
			switch (direction) {
			case CORNER_ADJUST_UP:
				pointLeftTop.y += speed;
				break;
			case CORNER_ADJUST_DOWN:
				if (isMaxLeftTopY) {
					return false;
				} else {
					pointLeftTop.y -= speed;
				}
				break;
			case CORNER_ADJUST_LEFT:
				pointLeftTop.x -= speed;
				break;
			case CORNER_ADJUST_RIGHT:
				if (isMaxLeftTopX) {
					return false;
				} else {
					pointLeftTop.x += speed;
				}
				break;
			default:
				break;
			}
			if (isOffScreen(CORNER_LT)) {
				return false;
			}
			break;
		case CORNER_RB:
			switch (direction) {
			case CORNER_ADJUST_UP:
				if (isMaxRightBottomY) {
					return false;
				} else {
					pointRightBottom.y += speed;
				}
				break;
			case CORNER_ADJUST_DOWN:
				pointRightBottom.y -= speed;
				break;
			case CORNER_ADJUST_LEFT:
				if (isMaxRightBottomX) {
					return false;
				} else {
					pointRightBottom.x -= speed;
				}
				break;
			case CORNER_ADJUST_RIGHT:
				pointRightBottom.x += speed;
				break;
			default:
				break;
			}
			if (isOffScreen(CORNER_RB)) {
				return false;
			}
			break;
		case CORNER_RT:
			switch (direction) {
			case CORNER_ADJUST_UP:
				pointRightTop.y += speed;
				break;
			case CORNER_ADJUST_DOWN:
				if (isMaxRightTopY) {
					return false;
				} else {
					pointRightTop.y -= speed;
				}
				break;
			case CORNER_ADJUST_LEFT:
				if (isMaxRightTopX) {
					return false;
				} else {
					pointRightTop.x -= speed;
				}
				break;
			case CORNER_ADJUST_RIGHT:
				pointRightTop.x += speed;
				break;
			default:
				break;
			}
			if (isOffScreen(CORNER_RT)) {
				return false;
			}
			break;
		default:
			break;
		}
		toChange(false, corner, direction);
		return true;
	}

	/**
	 * Checks the whole point, x before y, against exec's inward signs; the first coordinate found
	 * outside is set to 0 and true is returned. The clamp changes only memory, because the caller
	 * returns without writing and the next call reloads the points.
	 */
	private boolean isOffScreen(int corner) {
		switch (corner) {
		case CORNER_LB:
			if (pointLeftBottom.x < 0) {
				pointLeftBottom.x = 0;
				return true;
			} else if (pointLeftBottom.y < 0) {
				pointLeftBottom.y = 0;
				return true;
			} else {
				return false;
			}
		case CORNER_LT:
			if (pointLeftTop.x < 0) {
				pointLeftTop.x = 0;
				return true;
			} else if (pointLeftTop.y > 0) {
				pointLeftTop.y = 0;
				return true;
			} else {
				return false;
			}
		case CORNER_RB:
			if (pointRightBottom.x > 0) {
				pointRightBottom.x = 0;
				return true;
			} else if (pointRightBottom.y < 0) {
				pointRightBottom.y = 0;
				return true;
			} else {
				return false;
			}
		case CORNER_RT:
			if (pointRightTop.x > 0) {
				pointRightTop.x = 0;
				return true;
			} else if (pointRightTop.y > 0) {
				pointRightTop.y = 0;
				return true;
			} else {
				return false;
			}
		default:
			return false;
		}
	}

	/**
	 * Reads one axis of a corner's step counter; an unknown corner or axis, or an unset property,
	 * gives 0.
	 */
	public int getProjectorCornerAdjust(int corner, int direction) {
		Point p = new Point();
		int i = 0;
		switch (corner) {
		case CORNER_LB:
			getPoint(p, LBCORNER_KEY_ZOOM);
			switch (direction) {
			case CORNER_ADJUST_HORIZONTAL_ZOOM:
				i = p.x;
				break;
			case CORNER_ADJUST_VERTIAL_ZOOM:
				i = p.y;
				break;
			default:
				break;
			}
			break;
		case CORNER_LT:
			getPoint(p, LTCORNER_KEY_ZOOM);
			switch (direction) {
			case CORNER_ADJUST_HORIZONTAL_ZOOM:
				i = p.x;
				break;
			case CORNER_ADJUST_VERTIAL_ZOOM:
				i = p.y;
				break;
			default:
				break;
			}
			break;
		case CORNER_RB:
			getPoint(p, RBCORNER_KEY_ZOOM);
			switch (direction) {
			case CORNER_ADJUST_HORIZONTAL_ZOOM:
				i = p.x;
				break;
			case CORNER_ADJUST_VERTIAL_ZOOM:
				i = p.y;
				break;
			default:
				break;
			}
			break;
		case CORNER_RT:
			getPoint(p, RTCORNER_KEY_ZOOM);
			switch (direction) {
			case CORNER_ADJUST_HORIZONTAL_ZOOM:
				i = p.x;
				break;
			case CORNER_ADJUST_VERTIAL_ZOOM:
				i = p.y;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return i;
	}
}
