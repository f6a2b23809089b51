/*
 * Set through setSDKListener. SDK checks for null before every call it makes, so events reach the
 * game only after the listener is set, and events missed before then are not replayed.
 */
package com.dravirel.sdk.listener;

import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;

/**
 * What the SDK reports to the game.
 */
public interface SySdkListener {
    void onAuthResult(SyToken authResult);

    void onCustomData(String notifyFunc, String data);

    void onInitResult(InitResult result);

    void onLoginResult(String result);

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, String message);

    void onSwitchAccount();

    void onSwitchAccount(SyAccount account);
}
