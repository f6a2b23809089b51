/*
 * Unregisters the UC game SDK event receiver held by the given JiuyouUser when the game activity
 * is destroyed. The field is read at destroy time, so whatever receiver the user object holds then
 * is the one removed.
 */
package com.dravirel.channel;

import android.app.Activity;

import cn.uc.gamesdk.UCGameSdk;

import com.dravirel.sdk.IActivityCallback;

/**
 * The game activity's lifecycle as the 9game channel needs it: when the activity is destroyed the
 * channel's event receiver is unregistered.
 */
public class JiuyouActivityCallback implements IActivityCallback {
    private final JiuyouUser user;

    public JiuyouActivityCallback(Activity activity, JiuyouUser user) {
        this.user = user;
    }

    @Override
    public void onDestroy() {
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(user.receiver);
    }
}
