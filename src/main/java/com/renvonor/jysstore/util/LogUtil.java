/*
 * Writes info-level log lines under one tag; String.valueOf turns a null message into "null".
 */
package com.renvonor.jysstore.util;

import android.util.Log;

public class LogUtil {

    public static final LogUtil log = new LogUtil();

    private static final String TAG = "jysstore";

    public void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
