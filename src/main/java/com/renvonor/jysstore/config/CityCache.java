/*
 * Persists the user's selected area id in preferences under one key, falling back to 200 when
 * nothing is stored; clear removes the key so the fallback applies again.
 */
package com.renvonor.jysstore.config;

import com.renvonor.jysstore.util.PrefUtils;

public class CityCache {

    private static final int AREA_SHENZHEN = 200;
    private static final String USER_AREA_CACHE = "user_area_cache";

    public static int getAreaId() {
        return PrefUtils.getInstance().getInt(USER_AREA_CACHE, AREA_SHENZHEN);
    }

    public static void setAreaId(int areaId) {
        PrefUtils.getInstance().saveInt(USER_AREA_CACHE, areaId);
    }

    public static void clear() {
        PrefUtils.getInstance().remove(USER_AREA_CACHE);
    }

}
