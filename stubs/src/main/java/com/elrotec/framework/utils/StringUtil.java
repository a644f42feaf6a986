// Stand-in for the host framework's string utility.
package com.elrotec.framework.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
