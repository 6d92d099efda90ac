// Stand-in for Vitamio's StringUtils: isEmpty is true for null or "".
package io.vov.vitamio.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
