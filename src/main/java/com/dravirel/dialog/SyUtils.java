/*
 * Holds the privacy-consent constants and wraps one private SharedPreferences file, sy_cookie,
 * with get, set and remove of string values by key.
 */
package com.dravirel.dialog;

import android.content.Context;

/**
 * The privacy-consent key and value, and the SDK's stored "cookie" strings.
 */
public class SyUtils {
    public static final String ONACCEPTKEY = "sy_privacy_accept";
    public static final String SUCCESS = "success";

    private static final String COOKIE_STORE = "sy_cookie";

    /** The stored value, or "" when none is stored. */
    public static String getCookieInfo(Context context, String key) {
        return context.getSharedPreferences(COOKIE_STORE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setCookieInfo(Context context, String key, String value) {
        // apply writes to disk in the background: a read right after sees the new value in memory,
        // but a process killed at once may lose it.
        context.getSharedPreferences(COOKIE_STORE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void cleanCookieInfo(Context context, String key) {
        context.getSharedPreferences(COOKIE_STORE, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
