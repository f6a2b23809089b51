/*
 * Shared helpers: a key/value store shared with the dialog package, toasts on the SDK context, and
 * reflective creation of the optional plug-ins that Analytics and Help load.
 */
package com.dravirel.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.dravirel.dialog.SyUtils;
import com.dravirel.sdk.SDK;

public class SdkUtils {
    /**
     * Stored values share the privacy dialog's store; "" when nothing is stored.
     */
    public static String getCookieInfo(Context context, String key) {
        return SyUtils.getCookieInfo(context, key);
    }

    public static void setCookieInfo(Context context, String key, String value) {
        SyUtils.setCookieInfo(context, key, value);
    }

    public static void showToast(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(SDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates a plug-in by its class name through its one-argument constructor; null when the
     * class or the constructor is missing.
     */
    public static Object newPlugin(String className, Class<?> argType, Object arg) {
        try {
            // getConstructor matches the exact parameter type, not a subtype; any failure,
            // including a constructor that throws, is logged and becomes null.
            return Class.forName(className).getConstructor(argType).newInstance(arg);
        } catch (Exception e) {
            android.util.Log.e("SDKDelegate", "plugin " + className + " not created: " + e);
            return null;
        }
    }
}
