package com.renvonor.jysstore.util;

/**
 * Sex flags sent as "sex": 1 男, 2 女 (R.array.sex_list), 0 not set.
 */
public class SexUtil {

    public static String getSexString(int flag) {
        if (flag == 1) {
            return "男";
        } else if (flag == 2) {
            return "女";
        }
        return "未设置";
    }

    public static int getSexFlag(String sex) {
        if ("男".equals(sex)) {
            return 1;
        } else if ("女".equals(sex)) {
            return 2;
        }
        return 0;
    }
}
