/*
 * A plain stand-in for the Baidu location SDK's BDLocation: a position reported by LocationClient
 * from what Android's LocationManager knows.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * No geocoding here: the address is the coordinates as text.
     */
    public String getAddrStr() {
        return latitude + ", " + longitude;
    }
}
