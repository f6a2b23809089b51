/*
 * Resolves resources by name in the context's own package. Drawables use Resources.getIdentifier,
 * which returns 0 for an unknown name. Layouts and view ids go through
 * com.dravirel.dialog.ResourceUtils.
 */
package com.dravirel.sdk.utils;

import android.content.Context;

import com.dravirel.dialog.ResourceUtils;

/**
 * Resource ids looked up by name in the app's package.
 */
public class ResourceHelper {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return ResourceUtils.getLayoutId(context, name);
    }

    public static int getId(Context context, String name) {
        return ResourceUtils.getId(context, name);
    }
}
