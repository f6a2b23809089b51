/*
 * isSupportMethod reports whether a named optional call is handled; pay starts a purchase on the
 * given activity.
 */
package com.dravirel.sdk;

import android.app.Activity;

/**
 * A channel's pay plug-in, created by name from the SDK parameters.
 */
public interface IPay {
    boolean isSupportMethod(String method);

    void pay(Activity activity, PayParams params);
}
