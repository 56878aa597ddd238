/*
 * Formats epoch milliseconds in the device's time zone, so 0 on a UTC+8 device gives 1970-01-01
 * 08:00.
 */
package com.renvonor.jysstore.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Epoch milliseconds as yyyy-MM-dd HH:mm.
     */
    public static String ToDateStr(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
