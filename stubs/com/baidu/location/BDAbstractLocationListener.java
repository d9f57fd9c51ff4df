/*
 * Stand-in for the location SDK's listener type, which no registry here serves: LocationClient
 * hands each fix to onReceiveLocation.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
