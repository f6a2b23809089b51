/*
 * The lifecycle hook contract. SDK keeps every registered callback in a list and replays each
 * activity event to all of them in registration order, so a plug-in overrides only the events it
 * needs.
 */
package com.dravirel.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Lifecycle calls of the game activity that the SDK passes on to a plug-in; each does nothing
 * unless overridden.
 */
public interface IActivityCallback {
    default void onCreate() {}

    default void onStart() {}

    default void onResume() {}

    default void onPause() {}

    default void onStop() {}

    default void onRestart() {}

    default void onDestroy() {}

    default void onNewIntent(Intent intent) {}

    default void onActivityResult(int requestCode, int resultCode, Intent data) {}

    default void onConfigurationChanged(Configuration newConfig) {}

    default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}
}
