package com.ixdator.sy.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
