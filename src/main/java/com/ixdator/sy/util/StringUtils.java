/*
 * Null-safe emptiness check; a string of only whitespace counts as non-empty.
 */
package com.ixdator.sy.util;

public class StringUtils {
    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
