/*
 * An Application subclass, so it has to be the app's declared application class for the parameters
 * to load before any activity runs.
 */
package com.dravirel.sdk;

import android.app.Application;

/**
 * Loads the SDK parameters when the app starts, before any activity reads them.
 */
public class SyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SDK.getInstance().loadSDKParams(this);
    }
}
