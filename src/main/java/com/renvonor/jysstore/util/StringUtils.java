/*
 * Null-safe emptiness checks; a string of spaces counts as not empty.
 */
package com.renvonor.jysstore.util;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean notEmpty(String str) {
        return !isEmpty(str);
    }
}
