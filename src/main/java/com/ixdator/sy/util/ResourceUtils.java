/*
 * Forwards both lookups unchanged to com.dravirel.dialog.ResourceUtils, so both SDK packages
 * resolve layouts and view ids the same way.
 */
package com.ixdator.sy.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, as the SDK's dialogs do.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return com.dravirel.dialog.ResourceUtils.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return com.dravirel.dialog.ResourceUtils.getId(context, name);
    }
}
