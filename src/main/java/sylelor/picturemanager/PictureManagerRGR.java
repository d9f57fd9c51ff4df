/*
 * Turns projector keystone and zoom requests into signed corner offsets stored as x,y text in
 * system properties, writing persist.sys.keystone.update as 1 after each set of corners. The
 * vertical and horizontal setters rebuild all four corners from one number and publish them
 * through exec, which adds base margins and signs. Zoom and corner adjustment first reload the
 * stored corners with initCurrentPoint, move them, then write them back through toChange. Two
 * flags mark four-corner and single-corner modes, and the keystone, corner and RGR zoom paths call
 * reset when another mode's flag is set.
 */
package sylelor.picturemanager;

import android.content.Context;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import sylelor.device.Device;

/**
 * Corner points, limits and cached diagonal lines are instance state shared by every public call;
 * only instance creation is synchronized.
 */
public class PictureManagerRGR{
	
	/**
	 * Corner ids accepted by setProjectorCornerAdjust, toChange and getProjectorCornerAdjust.
	 */
	public static final int CORNER_LB = 0;
	public static final int CORNER_LT = 1;
	public static final int CORNER_RB = 2;
	public static final int CORNER_RT = 3;
	/**
	 * Move directions for setProjectorCornerAdjust; toChange turns each into +1 or -1 on that
	 * corner's stored counter.
	 */
	public static final int CORNER_ADJUST_UP = 0;
	public static final int CORNER_ADJUST_DOWN = 1;
	public static final int CORNER_ADJUST_LEFT = 2;
	public static final int CORNER_ADJUST_RIGHT = 3;
	/**
	 * Axis selectors for getProjectorCornerAdjust only; their values overlap the corner and
	 * direction ids, so which set applies depends on the argument position alone.
	 */
	public static final int CORNER_ADJUST_HORIZONTAL_ZOOM = 0;
	public static final int CORNER_ADJUST_VERTIAL_ZOOM = 1;

	
	
	/**
	 * x and y are a corner's signed offsets as stored in its property; rx and ry are absolute
	 * coordinates filled by getRealXY, with y growing upward from the bottom edge.
	 */
	class Point{
		int x;
		int y;
		
		double rx;
		double ry;
	}
	
	private Point pointLeftTop ;
	private Point pointRightTop ;
	
	private Point pointLeftBottom ;
	private Point pointRightBottom ;
	
	/**
	 * Only rx and ry are used: getCenterPoint stores the diagonals' crossing here.
	 */
	private Point pointCenter ;	
	
	

	private PictureManagerRGR() {
        pointLeftTop = new Point();
        pointRightTop = new Point();
        pointLeftBottom = new Point();
        pointRightBottom = new Point();
        pointCenter = new Point();
	}

	/**
	 * Volatile so a thread passing the unlocked check in getInstance sees a fully built instance.
	 */
	private static volatile PictureManagerRGR corner = null;

	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check stops two threads that both saw null from building two.
	 */
	public static PictureManagerRGR getInstance() {

		if (corner == null) {
			synchronized (PictureManagerRGR.class) {
				if (corner == null) {
					corner = new PictureManagerRGR();
				}
			}
		}
		return corner;
	}
	
    /**
     * Keys for the stored vertical and horizontal keystone values and the automatic keystone flag;
     * reset sets the first two back to 0.
     */
    private final String H_KEY_STONE = "persist.h.keystone";
    private final String V_KEY_STONE = "persist.v.keystone";
    private final String AUTO_KEY_STONE = "persist.auto.keystone";
    
    /**
     * Defaults to true when the property is unset; setAutoKeyStone stores the flag as the text
     * true or false.
     */
    public boolean getAutoKeyStone(){
    	return SystemProperties.getBoolean(AUTO_KEY_STONE, true);
    }
    
    public void setAutoKeyStone(boolean b){
    	SystemProperties.set(AUTO_KEY_STONE, b?"true":"false");
    }
    
    /**
     * Step sizes per keystone unit, read once when the singleton is built, so later changes to
     * these properties are not seen: hPrecious and vPrecious feed setKeyStoneForV, xOffset and
     * yOffset feed setKeyStoneForH.
     */
    private int hPrecious = SystemProperties.getInt("hvalue", 3);
    private int vPrecious = SystemProperties.getInt("vvalue", 3);    
    private int yOffset = SystemProperties.getInt("vvvalue", 5);
    private int xOffset = SystemProperties.getInt("hhvalue", 10);
    
    /**
     * Returns the last value given to setKeyStoneForV, or 0 after reset or when unset.
     */
    public int getKeyStoneForV(){
    	return SystemProperties.getInt(V_KEY_STONE, 0);  
    }
    
    /**
     * Positive v pulls the top corners in and negative v the bottom ones, zeroing the other pair.
     * With hPrecious and vPrecious at 3 and v = 2, the top corners get x = 2 and y = 6, and exec
     * writes lt as 13,-13 and rt as -13,-13. v = 0 takes the first branch and gives top x = -4.
     */
    public void setKeyStoneForV(int v){
    	// Leftover zoom or corner offsets are cleared first; reset also zeroes the stored
    	// horizontal value. All eight coordinates are assigned below, so the corners written
    	// afterwards carry only the vertical setting.
    	if(SystemProperties.getBoolean(FOUR_ANGLE_KEY_STONE, false) || SystemProperties.getBoolean(CORNER_KEY_STONE,false)){
    		reset();
    	}
    	if(v >= 0){
    		pointLeftTop.x = hPrecious * v - 4;
    		pointLeftTop.y = vPrecious * v;
    		
    		pointRightTop.x = hPrecious * v - 4;
    		pointRightTop.y = vPrecious * v;
    		
    		pointLeftBottom.x = 0;
    		pointLeftBottom.y = 0;
    		
    		pointRightBottom.x = 0;
    		pointRightBottom.y = 0;
    	}else{
    		pointLeftBottom.x = hPrecious * -v + 4;
    		pointLeftBottom.y = vPrecious * -v;
    		
    		pointRightBottom.x = hPrecious * -v + 4;
    		pointRightBottom.y = vPrecious * -v;
    		
    		pointLeftTop.x = 0;
    		pointLeftTop.y = 0;
    		
    		pointRightTop.x = 0;
    		pointRightTop.y = 0;
    	} 
    	SystemProperties.set(V_KEY_STONE, v+"");
    	exec();
    }
    
    public int getKeyStoneForH(){
    	return SystemProperties.getInt(H_KEY_STONE, 0);
    }
    
    
    /**
     * As with the vertical setter, every coordinate is assigned, so the written corners carry only
     * the horizontal setting, and a zoom or corner mode is cleared first.
     */
    public void setKeyStoneForH(int h){
    	if(SystemProperties.getBoolean(FOUR_ANGLE_KEY_STONE, false)|| SystemProperties.getBoolean(CORNER_KEY_STONE,false)){
    		reset();
    	}
    	// One side's coordinates are written and those the opposite sign sets are cleared. With
    	// yOffset 5, xOffset 10 and h = 2, the left corners get y = 10 and the right corners get
    	// x = 20.
    	if(h >= 0){
    		pointLeftTop.y = yOffset * h;
    		pointLeftBottom.y = yOffset *h;
    		pointRightTop.x = xOffset * h;
    		pointRightBottom.x = xOffset * h;
    		pointRightTop.y = pointRightBottom.y = pointLeftTop.x = pointLeftBottom.x = 0;
    	}else{
    		pointRightTop.y = yOffset * -h;
    		pointRightBottom.y = yOffset * -h;
    		pointLeftTop.x = xOffset * -h;
    		pointLeftBottom.x = xOffset * -h;
    		pointLeftTop.y = pointLeftBottom.y = pointRightTop.x = pointRightBottom.x = 0;
    	}
    	SystemProperties.set(H_KEY_STONE, h+"");
    	exec();
    }
    
    /**
     * Base margins added by exec to each corner's magnitude before its sign is applied.
     */
    public static final int INIT_X = 11;
    public static final int INIT_Y = 7;
    /**
     * Publishes the corners with the signs per corner: left x positive, right x negative, top y
     * negative, bottom y positive. Zero offsets give lt 11,-7, rt -11,-7, lb 11,7 and rb -11,7.
     * The update flag is written after all four corners.
     */
    private void exec(){
    	SystemProperties.set("persist.sys.keystone.lt", (INIT_X + pointLeftTop.x)+"," + -(INIT_Y +pointLeftTop.y));
    	SystemProperties.set("persist.sys.keystone.rt", -(INIT_X + pointRightTop.x)+","+-(INIT_Y + pointRightTop.y));
    	SystemProperties.set("persist.sys.keystone.lb", (INIT_X + pointLeftBottom.x) +"," + (INIT_Y +pointLeftBottom.y));
    	SystemProperties.set("persist.sys.keystone.rb", -(INIT_X + pointRightBottom.x) +","+ (INIT_Y + pointRightBottom.y));
    	SystemProperties.set("persist.sys.keystone.update", "1");

    }

    /**
     * Returns to the neutral state: offsets, both keystone values and the zoom count go to 0, both
     * mode flags to false, and isOnlyK is raised so the next getCenterPoint recomputes the
     * diagonals. exec then writes the bare margins as the corners.
     */
    public void reset(){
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
    	SystemProperties.set(CORNER_KEY_STONE,"false");
    	
    	isOnlyK = true;
    	exec();
    }
    

    /**
     * Limits on an offset's magnitude, x against MAX_WIDTH and y against MAX_HEIGHT;
     * initCurrentPoint raises them to 300 and 200 on RGR builds and nothing in this class lowers
     * them again.
     */
    private int MAX_HEIGHT = 50;
    private int MAX_WIDTH = 50;
    
    /**
     * Display size from the last initCurrentPoint call; getRealXY adds it to the right and top
     * corners.
     */
    private int pxX = 0;
    private int pxY = 0;
    
    /**
     * Slope and intercept of the LT to RB diagonal (k1, b1) and the LB to RT diagonal (k2, b2), in
     * absolute coordinates.
     */
    private double k1 ;
    private double k2;
    
    private double b1;
    private double b2;
    
    
    /**
     * True means getCenterPoint must recompute k and b; it clears this, and only reset sets it
     * again.
     */
    private boolean isOnlyK = true;
    
    /**
     * Set by initCurrentPoint when a coordinate's magnitude has reached its limit; they block
     * further inward moves.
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
     * Step size for zoom and corner moves; it is not reassigned anywhere in this class.
     */
    private int speed = 1;
    
    /**
     * Keys for the four-corner zoom count and mode flag, the per-corner counters stored as x,y
     * text, and the corner mode flag.
     */
    private final String FOUR_ANGLE_KEY_ZOOM = "persist.keystone.four.zoom";
    private final String FOUR_ANGLE_KEY_STONE = "persist.keystone.four.adjust";
    
    private final String LBCORNER_KEY_ZOOM = "persist.keystone.lbcorner.zoom";
    private final String LTCORNER_KEY_ZOOM = "persist.keystone.ltcorner.zoom";
    private final String RBCORNER_KEY_ZOOM = "persist.keystone.rbcorner.zoom";
    private final String RTCORNER_KEY_ZOOM = "persist.keystone.rtcorner.zoom";
    
    private final String CORNER_KEY_STONE = "persist.keystone.corner.adjust";
    
    /**
     * Parses an x,y property, 0,0 when unset; a null p skips parsing. A value without a comma
     * throws on d[1] after x was already set, leaving p with the new x and its old y; the
     * exception is only printed.
     */
    private void getPoint(Point p, String key){
    	try{
    		String [] d = SystemProperties.get(key,"0,0").split(",");
    		if(null != p){
    			p.x = Integer.parseInt(d[0]);
    			p.y = Integer.parseInt(d[1]);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Reloads state before a zoom or corner move: the stored corner properties, not the fields,
     * are the source, so values written by any earlier call are picked up. The limit flags are
     * cleared, then set again from the loaded values.
     */
    private void initCurrentPoint(Context context){
        if (Device.isBuildWithRGR()) {
			MAX_HEIGHT = 200;
			MAX_WIDTH = 300;
		}
        
    	// Screen size from the default display; only the zoom path uses it, through getRealXY.
    	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics outMetrics = new DisplayMetrics();
    	wm.getDefaultDisplay().getMetrics(outMetrics);  	
    	pxX = outMetrics.widthPixels;
    	pxY = outMetrics.heightPixels;
    	
    	getPoint(pointLeftTop, "persist.sys.keystone.lt");
    	getPoint(pointRightTop, "persist.sys.keystone.rt");
    	getPoint(pointLeftBottom, "persist.sys.keystone.lb");
    	getPoint(pointRightBottom, "persist.sys.keystone.rb");
    	
    	isMaxLeftTopX = false;
    	isMaxRightTopX = false;
    	isMaxLeftBottomX = false;
    	isMaxRightBottomX = false;
    	
    	isMaxLeftTopY = false;
    	isMaxRightTopY = false;
    	isMaxLeftBottomY = false;
    	isMaxRightBottomY = false;
    	
    	// Magnitudes are compared, so the sign each corner carries does not matter; reaching the
    	// limit exactly already counts.
    	if(Math.abs(pointLeftTop.x) >= MAX_WIDTH){
    		isMaxLeftTopX = true;
    	}
    	if(Math.abs(pointLeftTop.y) >= MAX_HEIGHT){
    		isMaxLeftTopY = true;
    	}
    	
    	if(Math.abs(pointRightTop.x) >= MAX_WIDTH){
    		isMaxRightTopX = true;
    	}
    	if(Math.abs(pointRightTop.y) >= MAX_HEIGHT){
    		isMaxRightTopY = true;
    	}
    	
    	if(Math.abs(pointLeftBottom.x) >= MAX_WIDTH){
    		isMaxLeftBottomX = true;
    	}
    	if(Math.abs(pointLeftBottom.y) >= MAX_HEIGHT){
    		isMaxLeftBottomY = true;
    	}
    	
    	if(Math.abs(pointRightBottom.x) >= MAX_WIDTH){
    		isMaxRightBottomX = true;
    	}
    	if(Math.abs(pointRightBottom.y) >= MAX_HEIGHT){
    		isMaxRightBottomY = true;
    	}
    	
    }
    
    /**
     * Absolute corners with the origin at bottom-left: left corners take x as is, right corners
     * add the width, bottom corners take y as is and top corners add the height. Right x and top y
     * offsets are negative when moved in, so those corners land inside the screen.
     */
    private void getRealXY(){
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
    
    
    /**
     * The centre is where the diagonals cross. For a 1920 by 1080 screen with zero offsets, LT
     * (0,1080) to RB (1920,0) gives k1 = -0.5625 and b1 = 1080, LB (0,0) to RT (1920,1080) gives
     * k2 = 0.5625 and b2 = 0, and the centre is (960, 540).
     */
    private void getCenterPoint(){
    	Log.d("AAA", "getCenter   isOnlyK "+isOnlyK);
    	// Slopes and intercepts come from the corners of the first call after a reset; later calls
    	// keep them, so the centre computed below stays the same until the next reset.
    	if(isOnlyK){
    		k1 = (pointRightBottom.ry - pointLeftTop.ry)*1.0 / ( pointRightBottom.rx - pointLeftTop.rx);
        	b1 = (pointRightBottom.ry - k1 * pointRightBottom.rx);
        	
        	k2 = (pointRightTop.ry - pointLeftBottom.ry)*1.0 / ( pointRightTop.rx - pointLeftBottom.rx);
        	b2 = (pointRightTop.ry - k2 * pointRightTop.rx);
        	
    		isOnlyK = false;
    		Log.d("AAA", "isOnlyKKKKKKKKKKKKKKKKKKKKK    isOnlyK = "+isOnlyK);
    	}

    	
    	
    	// Crossing of y = k1 x + b1 and y = k2 x + b2; if k1 equals k2 the double division gives
    	// an infinite or NaN result rather than throwing.
    	pointCenter.rx = (b2 - b1) / (k1 - k2);
    	pointCenter.ry = (k1 * b2 - k2 * b1) / (k1 - k2);
    }
    
    /**
     * Euclidean distance over the absolute rx and ry.
     */
    private double getLength(Point p1,Point p2){
    	return Math.sqrt(Math.pow((p1.rx-p2.rx), 2)+Math.pow((p1.ry-p2.ry), 2));
    }
    
    /**
     * True when any coordinate has reached its limit; the inward zoom step is refused then.
     */
    private boolean isMaxScreen(){
    	if(isMaxLeftTopX || isMaxRightTopX || isMaxLeftBottomX || isMaxRightBottomX ||
    			isMaxLeftTopY ||isMaxRightTopY ||isMaxLeftBottomY || isMaxRightBottomY){
    		return true;
    	}else{
    		
    		return false;
    	}
    }

    /**
     * Returns false only when all eight offsets are strictly on their inward side (left x > 0,
     * right x < 0, top y < 0, bottom y > 0); any zero or outward value returns true and blocks the
     * outward zoom step.
     */
    private boolean isMinScreen(){
    	if(pointLeftTop.x > 0
    			&& pointLeftTop.y < 0
    			&& pointRightTop.x < 0
    			&& pointRightTop.y < 0
    			&& pointLeftBottom.x > 0
    			&& pointLeftBottom.y > 0
    			&& pointRightBottom.x < 0
    			&& pointRightBottom.y > 0)
    	{
    		return false;
    	}else{
    		return true;
    	}
    }
    
    
    /**
     * On RGR builds moves all four corners inward (zoomOut true) or outward by one step and
     * returns false when a limit already blocks the move; on other builds it steps an overscan
     * count between 0 and 10 instead. Returns true when something was written.
     */
    public boolean setProjectorZoom(Context context, boolean zoomOut){
    	if (Device.isBuildWithRGR()) {
			if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
				reset();
			}

			// Corners and limit flags come from the properties, so they must be loaded before the
			// limit test below.
			initCurrentPoint(context);

			if (zoomOut) {
				if (isMaxScreen()) {
					return false;
				}

				// Must follow the load so the centre and distances use the current corners.
				getRealXY();
				
				Log.d("AAA", "PXx = " + pxX + " , " + "PXy" + " = " + pxY);
				
				Log.d("AAA", "k1  =  " + k1 + "  b1 = " + b1);
				Log.d("AAA", "k2  =  " + k2 + "  b2 = " + b2);

				Log.d("AAA", "pointCenter " + "  x = " + pointCenter.rx
						+ " , y = " + pointCenter.ry);

				// Each corner's distance to the centre, as a ratio to LT's, scales how far that
				// corner steps, so farther corners move more.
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

				// Aa is the length of LT's step (1, |k1|). The degree conversion inside the trig
				// calls cancels out, and cos(atan m) = 1/Aa while sin(atan m) = |k1|/Aa, so RT's
				// step reduces to BAscale times (1, |k1|), LB's to CAscale times it and RB's to
				// DAscale times it.
				double Aa = Math.sqrt(Math.pow(Math.abs(k1), 2)
						+ Math.pow(1, 2));
				// Signs move each corner inward: left x up, right x down, top y down, bottom y up.
				// Math.round returns a long that the compound assignment narrows to int. With
				// speed 1 and |k1| = 0.5625, LT moves by 1 in x and round(0.5625) = 1 in y.
				pointLeftTop.x += Math.round(speed * 1);
				pointLeftTop.y -= Math.round(speed * Math.abs(k1));

				Log.d("AAA", "AAAAA -------- " + " x " + " = " + (speed)
						* 1 + ", y = " + (speed) * Math.abs(k1));

				double Bb = Aa * BAscale;
				pointRightTop.x -= Math.round(speed
						* Bb
						* Math.cos(Math.atan(Math.abs(k1)) * 180 / Math.PI
								* Math.PI / 180));
				pointRightTop.y -= Math.round(speed
						* Bb
						* Math.sin(Math.atan(Math.abs(k1)) * 180 / Math.PI
								* Math.PI / 180));
				Log.d("AAA",
						"BBBBB -------- " + " x " + " = "
								+ (speed) * Bb
								* Math.cos(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180)
								+ ", y = "
								+ (speed) * Bb
								* Math.sin(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));

				double CBscale = CAscale / BAscale;
				pointLeftBottom.x += Math
						.round(CBscale
								* speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));
				pointLeftBottom.y += Math
						.round(CBscale
								* speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));
				Log.d("AAA",
						"DDDDD -------- "
								+ " x "
								+ " = "
								+ (CBscale) * (speed) * Bb
								* Math.cos(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180)
								+ ", y = "
								+ (CBscale) * (speed) * Bb
								* Math.sin(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));

				pointRightBottom.x -= Math.round(DAscale * speed * 1);
				pointRightBottom.y += Math.round(DAscale * speed * Math.abs(k1));
				Log.d("AAA", "CCCCC -------- " + " x " + " = "
						+ (DAscale) * (speed) * 1 + ", y = "
						+ (DAscale) * (speed) * Math.abs(k1));
			} else {
				// The same computation with every sign flipped moves each corner outward;
				// isMinScreen stops it once any coordinate is no longer strictly inside.
				if (isMinScreen()) {
					return false;
				}

				getRealXY();

				Log.d("AAA", "k1  =  " + k1 + "  b1 = " + b1);
				Log.d("AAA", "k2  =  " + k2 + "  b2 = " + b2);

				Log.d("AAA", "pointCenter " + "  x = " + pointCenter.rx
						+ " , y = " + pointCenter.ry);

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

				Log.d("AAA", "AAAAA -------- " + " x " + " = " + (speed)
						* 1 + ", y = " + (speed) * Math.abs(k1));

				double Bb = Aa * BAscale;
				pointRightTop.x += Math.round(speed
						* Bb
						* Math.cos(Math.atan(Math.abs(k1)) * 180 / Math.PI
								* Math.PI / 180));
				pointRightTop.y += Math.round(speed
						* Bb
						* Math.sin(Math.atan(Math.abs(k1)) * 180 / Math.PI
								* Math.PI / 180));
				Log.d("AAA",
						"BBBBB -------- " + " x " + " = "
								+ (speed) * Bb
								* Math.cos(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180)
								+ ", y = "
								+ (speed) * Bb
								* Math.sin(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));

				double CBscale = CAscale / BAscale;
				pointLeftBottom.x -= Math
						.round(CBscale * speed
								* Bb
								* Math.cos(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));
				pointLeftBottom.y -= Math
						.round(CBscale * speed
								* Bb
								* Math.sin(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));
				Log.d("AAA",
						"DDDDD -------- "
								+ " x "
								+ " = "
								+ (CBscale) * (speed) * Bb
								* Math.cos(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180)
								+ ", y = "
								+ (CBscale) * (speed) * Bb
								* Math.sin(Math.atan(Math.abs(k1)) * 180
										/ Math.PI * Math.PI / 180));

				pointRightBottom.x += Math.round(DAscale * speed * 1);
				pointRightBottom.y -= Math.round(DAscale * speed * Math.abs(k1));
				Log.d("AAA", "CCCCC -------- " + " x " + " = "
						+ (DAscale) * (speed) * 1 + ", y = "
						+ (DAscale) * (speed) * Math.abs(k1));
			}
			// A direct of 1 raises the zoom count and 0 lowers it; the corner argument is ignored
			// when fourAngle is true.
			toChange(true, CORNER_LB, zoomOut ? 1 : 0);
			return true;
		} else {
			// While corner mode is set, overscan is first written as 100 on all sides; it is
			// overwritten below unless the count is at its limit, where the method returns false
			// with that value in place. The corner flag stays set.
			if (SystemProperties.getBoolean(CORNER_KEY_STONE, false)) {
				SystemProperties.set("persist.sys.overscan.main",
						"overscan 100,100,100,100");
			}
			int zoom = SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
			if (zoomOut) {
				if (zoom >= 10) {
					return false;
				}
				zoom++;
			} else {
				if (zoom <= 0) {
					return false;
				}
				zoom--;
			}
			// Each zoom step takes 2 from every side: count 3 gives overscan 94,94,94,94 and count
			// 10 gives 80.
			int offset = 100 - 2 * zoom;
			SystemProperties.set(
					"persist.sys.overscan.main",
					String.format("overscan %d,%d,%d,%d", offset, offset,
							offset, offset));
			SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, zoom + "");
			SystemProperties.set(FOUR_ANGLE_KEY_STONE, "true");
			return true;
		}

    	
    }

    /**
     * Writes the corners as plain offsets, without exec's margins or sign changes, since
     * initCurrentPoint loaded them in that form. With fourAngle it moves the zoom count by one;
     * otherwise it updates the chosen corner's counter and sets corner mode. An unknown corner or
     * direction changes no counter but still writes the corners and the flag.
     */
    private void toChange(boolean fourAngle, int corner, int direct){


    	SystemProperties.set("persist.sys.keystone.lt", (pointLeftTop.x)+"," + (pointLeftTop.y));
    	SystemProperties.set("persist.sys.keystone.rt", (pointRightTop.x)+","+(pointRightTop.y));
    	SystemProperties.set("persist.sys.keystone.lb", (pointLeftBottom.x) +"," + (pointLeftBottom.y));
    	SystemProperties.set("persist.sys.keystone.rb", (pointRightBottom.x) +","+ (pointRightBottom.y));
    	
    	SystemProperties.set("persist.sys.keystone.update", "1");
    	
    	if(fourAngle){
    		int zoom = SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM, 0);
    		// direct above 0 counts up, anything else down; no bounds are kept here.
    		SystemProperties.set(FOUR_ANGLE_KEY_ZOOM, direct>0 ? (++zoom) +"" : (--zoom)+"");
    		SystemProperties.set(FOUR_ANGLE_KEY_STONE, "true");
    	}else{
    		// A fresh Point starts at 0,0 and getPoint overwrites it from the counter property,
    		// which itself defaults to 0,0.
    		Point p = new Point();
    		switch(corner){
    		case CORNER_LB:
    			getPoint(p, LBCORNER_KEY_ZOOM);
    			switch(direct){
    			// Signs are chosen so each counter rises for a move toward the screen's inside: up
    			// and right for LB, down and right for LT, up and left for RB, down and left for
    			// RT.
    			case CORNER_ADJUST_UP: p.y++; break;
    			case CORNER_ADJUST_DOWN: p.y--; break;
    			case CORNER_ADJUST_LEFT: p.x--; break;
    			case CORNER_ADJUST_RIGHT: p.x++; break;
    			}
    			SystemProperties.set(LBCORNER_KEY_ZOOM, p.x +"," + p.y);
    			break;
    		case CORNER_LT:
    			getPoint(p, LTCORNER_KEY_ZOOM);
    			switch(direct){
    			case CORNER_ADJUST_UP: p.y--; break;
    			case CORNER_ADJUST_DOWN: p.y++; break;
    			case CORNER_ADJUST_LEFT: p.x--; break;
    			case CORNER_ADJUST_RIGHT: p.x++; break;
    			}
    			SystemProperties.set(LTCORNER_KEY_ZOOM, p.x +"," + p.y);
    			break;
    		case CORNER_RB:
    			getPoint(p, RBCORNER_KEY_ZOOM);
    			switch(direct){
    			case CORNER_ADJUST_UP: p.y++; break;
    			case CORNER_ADJUST_DOWN: p.y--; break;
    			case CORNER_ADJUST_LEFT: p.x++; break;
    			case CORNER_ADJUST_RIGHT: p.x--; break;
    			}
    			SystemProperties.set(RBCORNER_KEY_ZOOM, p.x +"," + p.y);
    			break;
    		case CORNER_RT:
    			getPoint(p, RTCORNER_KEY_ZOOM);
    			switch(direct){
    			case CORNER_ADJUST_UP: p.y--; break;
    			case CORNER_ADJUST_DOWN: p.y++; break;
    			case CORNER_ADJUST_LEFT: p.x++; break;
    			case CORNER_ADJUST_RIGHT: p.x--; break;
    			}
    			SystemProperties.set(RTCORNER_KEY_ZOOM, p.x +"," + p.y);
    			break;
    		}
    		 SystemProperties.set(CORNER_KEY_STONE, "true");
    	}
    }
    
    /**
     * Current four-corner zoom count, 0 when unset or after reset.
     */
    public int getProjectorZoom(){
    	return SystemProperties.getInt(FOUR_ANGLE_KEY_ZOOM,0);
    }
    
    /**
     * Moves one corner one step and writes it. Only inward moves check the limit flags; outward
     * moves are checked afterwards by isOffScreen. Returns false without writing when either test
     * fails.
     */
    public boolean setProjectorCornerAdjust(Context context,int corner, int adjustDirection){
    	if(SystemProperties.getBoolean(FOUR_ANGLE_KEY_STONE, false)){
    		reset();
    	}

    	
    	// The limit flags come from the loaded corners, so they reflect the position before this
    	// step.
    	initCurrentPoint(context);
    	
    	switch(corner){
    	case CORNER_LB:
    		switch(adjustDirection){
    		case CORNER_ADJUST_UP: if(isMaxLeftBottomY) return false;pointLeftBottom.y += speed; break;
    		case CORNER_ADJUST_DOWN: pointLeftBottom.y -= speed; break;
    		case CORNER_ADJUST_LEFT: pointLeftBottom.x -= speed; break;
    		case CORNER_ADJUST_RIGHT: if(isMaxLeftBottomX) return false;pointLeftBottom.x += speed; break;
    		}
    		// A step past the edge is clamped in the field, but the method returns before
    		// toChange, so the properties keep their prior value.
    		if(isOffScreen(CORNER_LB)){
    			return false;
    		}
    		break;
    	case CORNER_LT:
    		switch(adjustDirection){
    		case CORNER_ADJUST_UP: pointLeftTop.y += speed; break;
    		case CORNER_ADJUST_DOWN:  if(isMaxLeftTopY) return false;pointLeftTop.y -= speed; break;
    		case CORNER_ADJUST_LEFT: pointLeftTop.x -= speed; break;
    		case CORNER_ADJUST_RIGHT: if(isMaxLeftTopX) return false;pointLeftTop.x += speed; break;
    		}
    		if(isOffScreen(CORNER_LT)){
    			return false;
    		}
    		break;
    	case CORNER_RB:
    		switch(adjustDirection){
    		case CORNER_ADJUST_UP: if(isMaxRightBottomY) return false;pointRightBottom.y += speed; break;
    		case CORNER_ADJUST_DOWN: pointRightBottom.y -= speed; break;
    		case CORNER_ADJUST_LEFT: if(isMaxRightBottomX) return false;pointRightBottom.x -= speed; break;
    		case CORNER_ADJUST_RIGHT: pointRightBottom.x += speed; break;
    		}
    		if(isOffScreen(CORNER_RB)){
    			return false;
    		}
    		break;
    	case CORNER_RT:
    		switch(adjustDirection){
    		case CORNER_ADJUST_UP: pointRightTop.y += speed; break;
    		case CORNER_ADJUST_DOWN: if(isMaxRightTopY) return false;pointRightTop.y -= speed; break;
    		case CORNER_ADJUST_LEFT: if(isMaxRightTopX) return false;pointRightTop.x -= speed; break;
    		case CORNER_ADJUST_RIGHT: pointRightTop.x += speed; break;
    		}
    		if(isOffScreen(CORNER_RT)){
    			return false;
    		}
    		break;
    	}
    	
    	toChange(false, corner, adjustDirection);
    	
    	return true;
    }
    
    // Clamps the given corner back onto the screen edge; returns true if it had moved past it.
    private boolean isOffScreen(int corner){
    	// Only the outward side of each axis is tested, x before y; when x is clamped the method
    	// returns at once and y is not examined. An unknown corner returns false.
    	switch(corner){
    	case CORNER_LB:
    		if(pointLeftBottom.x < 0){
    			pointLeftBottom.x = 0;
    			return true;
    		}
    		if(pointLeftBottom.y < 0){
    			pointLeftBottom.y = 0;
                return true;
    		}
    		break;
    	case CORNER_LT:
    		
    		if(pointLeftTop.x < 0){
    			pointLeftTop.x = 0;
                return true;
    		}
    		if(pointLeftTop.y > 0){
    			pointLeftTop.y = 0;
    			return true;
    		}
    		break;
    	case CORNER_RB:
    		
    		if(pointRightBottom.x > 0){
    			pointRightBottom.x = 0;
                return true;
    		}
    		if(pointRightBottom.y < 0){
    			pointRightBottom.y = 0;
                return true;
    		}
    		break;
    	case CORNER_RT:
    		
    		if(pointRightTop.x > 0){
    			pointRightTop.x = 0;
                return true;
    		}
    		if(pointRightTop.y > 0){
    			pointRightTop.y = 0;
                return true;
    		}
    		break;
    	}
    	return false;
    }
    
    
    /**
     * Reads one axis of a corner counter kept by toChange: HORIZONTAL gives x, VERTIAL gives y. An
     * unknown corner or axis returns 0.
     */
    public int getProjectorCornerAdjust(int corner, int adjustDirection){
       Point zoomData = new Point();
       int val = 0;
       switch(corner){
    	case CORNER_LB:
    		getPoint(zoomData, LBCORNER_KEY_ZOOM);
    		switch(adjustDirection){
    		case CORNER_ADJUST_HORIZONTAL_ZOOM: val = zoomData.x; break;
    		case CORNER_ADJUST_VERTIAL_ZOOM: val = zoomData.y; break;
    		}
    		break;
    	case CORNER_LT:
    		getPoint(zoomData, LTCORNER_KEY_ZOOM);
    		switch(adjustDirection){
    		case CORNER_ADJUST_HORIZONTAL_ZOOM: val = zoomData.x; break;
    		case CORNER_ADJUST_VERTIAL_ZOOM: val = zoomData.y; break;
    		}
    		break;
    	case CORNER_RB:
    		getPoint(zoomData,RBCORNER_KEY_ZOOM);
    		switch(adjustDirection){
    		case CORNER_ADJUST_HORIZONTAL_ZOOM: val = zoomData.x; break;
    		case CORNER_ADJUST_VERTIAL_ZOOM: val = zoomData.y; break;
    		}
    		break;
    	case CORNER_RT:
    		getPoint(zoomData,RTCORNER_KEY_ZOOM);
    		switch(adjustDirection){
    		case CORNER_ADJUST_HORIZONTAL_ZOOM: val = zoomData.x; break;
    		case CORNER_ADJUST_VERTIAL_ZOOM: val = zoomData.y; break;
    		}
    		break;
    	}
    	
    	return val;

    }

}
