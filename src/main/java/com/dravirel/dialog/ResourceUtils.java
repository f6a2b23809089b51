/*
 * Resolves resource ids by name and type inside the app's own package at runtime, so the dialog
 * code can reach styles, animations, layouts and views without compiled resource references. Every
 * public helper funnels into the one private getIdentifier call.
 */
package com.dravirel.dialog;

import android.content.Context;

/**
 * Looks up the app's resource ids by name.
 */
public class ResourceUtils {

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Yields 0 when nothing of that name and type exists, and throws nothing, so callers see a
        // missing resource only when they use the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
