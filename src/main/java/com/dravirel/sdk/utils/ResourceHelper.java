package com.dravirel.sdk.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceHelper {
    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
