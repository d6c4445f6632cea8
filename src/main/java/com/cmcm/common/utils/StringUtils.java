/*
 * Small string helpers for concatenation and null-or-empty checks.
 */
package com.cmcm.common.utils;

public class StringUtils {
    public static String join(String... strs) {
        if (strs == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String str : strs) {
            // A null element is appended as the text "null".
            sb.append(str);
        }
        return sb.toString();
    }

    public static boolean isEmpty(String string) {
        return null == string || "".equals(string);
    }

}
