package com.zeus.core.impl.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Whether the array holds the string; false for a null array.
     */
    public static boolean contain(String[] array, String str) {
        if (null != array) {
            for (String item : array) {
                // TextUtils.equals counts two nulls as equal, so a null str matches a null item.
                if (TextUtils.equals(item, str)) {
                    return true;
                }
            }
        }
        return false;
    }
}
