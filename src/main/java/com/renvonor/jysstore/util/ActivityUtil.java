/*
 * Starts an activity by class from any context, either bare or with one extra. The overloads
 * differ only in the extra's type (int, long or double), so the started screen must read the value
 * with the matching getter.
 */
package com.renvonor.jysstore.util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * The overload follows the argument's static type: 5 is stored as an int and 5L as a long.
     */
    public static void startActivity(Context context, Class<?> cls, String key, int value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, String key, long value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Class<?> cls, String key, double value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }
}
