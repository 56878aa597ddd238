/*
 * Starts a location client on each initInstance and writes every fix it reports into the static
 * latitude and longitude, which all instances share, so any screen can read the last position
 * without holding an instance. The optional listener hears each report, whether or not it
 * succeeded.
 */
package com.renvonor.jysstore.config;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * The user's last known position. Each initInstance asks for a fix, which arrives on the main
 * thread through the listener; latitude and longitude stay 0 until one is known.
 */
public class UserPosition implements BDLocationListener {

    private static double latitude;
    private static double longitude;

    private OnLocationChangeListener locationChangeListener;

    public static UserPosition initInstance(Context context) {
        UserPosition position = new UserPosition();
        // A new client on each call; the instance returned is the client's listener.
        LocationClient client = new LocationClient(context);
        client.registerLocationListener(position);
        client.start();
        return position;
    }

    public void setLocationChangeListener(OnLocationChangeListener locationChangeListener) {
        this.locationChangeListener = locationChangeListener;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        boolean isSuccess = location != null;
        if (isSuccess) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        // Called also when location is null, with isSuccess false; the stored coordinates then
        // keep their previous values.
        if (locationChangeListener != null) {
            locationChangeListener.onMyLocation(isSuccess, location);
        }
    }

    public interface OnLocationChangeListener {
        void onMyLocation(boolean isSuccess, BDLocation location);
    }
}
