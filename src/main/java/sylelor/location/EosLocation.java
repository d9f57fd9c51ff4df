/*
 * Holds one location result as plain fields, copied from a BDLocation or set by hand. The
 * no-argument constructor leaves every field at zero, and since radius and error code have no
 * setter, only the copying constructor gives them values.
 */
package sylelor.location;

import com.baidu.location.BDLocation;

/**
 * One location result: latitude, longitude, radius and the error code of the fix it came from.
 */
public class EosLocation {
	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private int mErrorCode;

	public EosLocation() {
	}

	/**
	 * Copies the fix; its error code is the fix's location type (61 for GPS, 161 for network).
	 */
	public EosLocation(BDLocation location) {
		mLatitude = location.getLatitude();
		mLongitude = location.getLongitude();
		mRadius = location.getRadius();
		mErrorCode = location.getLocType();
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
