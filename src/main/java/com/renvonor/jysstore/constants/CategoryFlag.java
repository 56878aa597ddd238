/*
 * Defines integer category flags: seven consecutive values from 1 to 7, plus NEARBY, set far
 * outside that range so it never equals them.
 */
package com.renvonor.jysstore.constants;

public class CategoryFlag {
    public static final int FOOD = 1;
    public static final int MOVIE = 2;
    public static final int SHOPPING = 3;
    public static final int TRAVEL = 4;
    public static final int ENTERTAINMENT = 5;
    public static final int BEAUTY = 6;
    public static final int LIFESERVICE = 7;
    public static final int NEARBY = 1000001;
}
