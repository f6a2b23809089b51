/*
 * Implements the SDK listener by appending one short tag per callback to calls. Where a callback
 * carries a user id, result code or account token, that value is added to the tag, so tests
 * compare the kind and order of reports as plain strings.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;

import java.util.ArrayList;
import java.util.List;

/** Records what the SDK reports to the game, one entry a call. */
public class RecordingListener implements SySdkListener {
    public final List<String> calls = new ArrayList<>();
    /**
     * Holds the token from the latest onAuthResult. Tests reset it to null and then wait for the
     * next one.
     */
    public SyToken token;

    /**
     * The user id is read from the token, so a null token would throw here.
     */
    public void onAuthResult(SyToken t) { token = t; calls.add("auth " + t.getUserID()); }
    public void onCustomData(String name, String data) { calls.add("custom " + name); }
    public void onInitResult(InitResult r) { calls.add("init"); }
    public void onLoginResult(String r) { calls.add("login"); }
    public void onLogout() { calls.add("logout"); }
    public void onPayResult(PayResult r) { calls.add("pay"); }
    public void onResult(int code, String msg) { calls.add("result " + code); }
    public void onSwitchAccount() { calls.add("switch"); }
    /**
     * The account overload records the account's token, which tells it apart from the bare switch
     * callback.
     */
    public void onSwitchAccount(SyAccount a) { calls.add("switch " + a.getToken()); }
}
