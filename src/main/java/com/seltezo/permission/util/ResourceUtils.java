/*
 * Finds a string resource id by name in the context's own package at runtime; getIdentifier
 * returns 0 when no such string exists.
 */
package com.seltezo.permission.util;

import android.content.Context;

public class ResourceUtils {
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
