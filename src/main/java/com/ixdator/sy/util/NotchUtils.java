/*
 * Reports whether the current window has a display cutout. Before the decor view is attached, the
 * root insets are null and the answer is false, so call it after attachment.
 */
package com.ixdator.sy.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtils {
    /** True when the screen has a display cutout (Android 9 and later report it). */
    public static boolean isNotchPhone(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
