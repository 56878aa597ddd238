/*
 * A plain stand-in for the Baidu location SDK's BDLocationListener. The location is null when no
 * position is known.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
