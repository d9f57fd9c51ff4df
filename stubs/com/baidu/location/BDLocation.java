/*
 * Stand-in for the location SDK's fix, which no registry here serves: LocationClient builds one
 * from each Android Location.
 */
package com.baidu.location;

/**
 * Values are fixed at construction here. The SDK's BDLocation also offers setters for them.
 */
public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;
    private final int mLocType;

    public BDLocation(double latitude, double longitude, float radius, int locType) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mLocType = locType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    /**
     * 61 for a GPS fix, 161 for a network fix.
     */
    public int getLocType() {
        return mLocType;
    }
}
