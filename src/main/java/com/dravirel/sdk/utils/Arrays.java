/*
 * Linear search with equals: a null array gives false, elements must be non-null, and a null value
 * never matches.
 */
package com.dravirel.sdk.utils;

public class Arrays {
    public static boolean contain(String[] arr, String value) {
        if (arr == null) {
            return false;
        }
        for (String s : arr) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
