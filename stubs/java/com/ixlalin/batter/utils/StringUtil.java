// Stand-in for com.ixlalin.batter (utils.StringUtil): string checks.
package com.ixlalin.batter.utils;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
