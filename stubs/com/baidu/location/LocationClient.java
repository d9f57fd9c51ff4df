/*
 * Stand-in for the location SDK's client, which no registry here serves. It positions through
 * Android's LocationManager: the GPS provider, or the network provider when the option turns GPS
 * off, at the option's scan span; each fix goes to every registered listener.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private static final int TYPE_GPS = 61;
    private static final int TYPE_NETWORK = 161;

    private final LocationManager mLocationManager;
    private final List<BDAbstractLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK;
            // The option's coordinate type is ignored, whereas the SDK converts fixes to that
            // type.
            BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(),
                    location.getAccuracy(), type);
            for (BDAbstractLocationListener listener : mListeners) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        String provider = mOption.mOpenGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // The span is passed as Android's interval, so 0 means continuous updates. The SDK locates
        // only once when the span is below 1000 ms.
        mLocationManager.requestLocationUpdates(provider, mOption.mScanSpan, 0f, mUpdates,
                Looper.getMainLooper());
    }

    public void stop() {
        mLocationManager.removeUpdates(mUpdates);
    }
}
