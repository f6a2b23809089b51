/*
 * The default for every user plug-in call, so a subclass overrides only what its channel supports.
 * Every method is a no-op or returns false, except loginCallBack, which forwards the token to
 * SDK.onAuthResult and so to the game's listener.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.listener.ExtraDataListener;
import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.PrivacyListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base of the user plug-ins (a channel's login) and of the SY platform helper: every call does
 * nothing until a plug-in overrides it.
 */
public class UserAdapter {
    public boolean isSupportMethod(String method) {
        // Answers false for every method name unless a subclass overrides it.
        return false;
    }

    /**
     * A plug-in whose accounts need no check by the SY platform answers true.
     */
    public boolean useThirdAccount() {
        return false;
    }

    public void login() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void logout() {
    }

    public void customExtraData(String strParams) {
    }

    public void submitExtraData(UserExtraData extraData) {
    }

    /**
     * Called with the checked login; the default hands it straight to the game.
     */
    public void loginCallBack(SyToken syToken, JSONObject extraParam) {
        // This is the only path shown to SDK.onAuthResult, so an override that skips it leaves the
        // game without the token; extraParam is ignored by default.
        SDK.getInstance().onAuthResult(syToken);
    }

    /**
     * Never calls the listener by default, so a caller waiting on verify hears nothing until a
     * subclass answers.
     */
    public void verify(JSONObject jsonObject, VerifyListener listener) {
    }

    /**
     * As with verify, the HelpListener of account and order is called only by an overriding
     * implementation.
     */
    public void account(SyAccount account, HelpListener listener) {
    }

    public void order(PayParams params, HelpListener listener) {
    }

    public void fcmCheck(int age, boolean real, int playTime) {
    }

    public void getExtraData(String extraParam, HashMap<String, String> extra, ExtraDataListener extraDataListener) {
    }

    /**
     * Each getPrivacy form drops the listener without calling it unless overridden.
     */
    public void getPrivacy(HashMap<String, String> extra, PrivacyListener privacyListener) {
    }

    public void getPrivacy(PrivacyListener privacyListener) {
    }

    public void onPrivacyAccept() {
    }

    public void setDebugUrl(String url) {
    }
}
