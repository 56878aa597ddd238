/*
 * A plain stand-in for the Baidu location SDK's LocationClient: each start() reports, on the main
 * thread, the position Android's LocationManager knows (getLastKnownLocation over its enabled
 * providers), or a failure (a null location) when there is none.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private Context context;
    private BDLocationListener listener;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        final BDLocation location = lastKnownLocation();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveLocation(location);
            }
        });
    }

    private BDLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    return new BDLocation(known.getLatitude(), known.getLongitude());
                }
            }
        } catch (SecurityException e) {
            // no location permission: reported as a failure
        }
        return null;
    }
}
