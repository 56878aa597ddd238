/*
 * Maps area ids to city names and back by scanning two parallel arrays.
 */
package com.renvonor.jysstore.util;

/**
 * Area ids sent as "city", matching R.array.area_list / area_more_list; 0 is "其他" (not set).
 */
public class CityUtil {

    /**
     * FLAGS[i] and NAMES[i] belong together, so both arrays must keep the same length and order.
     */
    private static final int[] FLAGS = {200, 203};
    private static final String[] NAMES = {"深圳", "佛山"};

    public static String getCityString(int flag) {
        for (int i = 0; i < FLAGS.length; i++) {
            if (FLAGS[i] == flag) {
                return NAMES[i];
            }
        }
        return "其他";
    }

    public static int getCityFlag(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return FLAGS[i];
            }
        }
        // An unknown name gives 0.
        return 0;
    }
}
