/*
 * Forwards verification, account, order, privacy, anti-addiction and extra-data calls to one
 * UserAdapter plug-in created by reflection. init builds the plug-in and then applies the debug
 * URL. help() lazily runs init with the app context when no plug-in exists yet. Every public
 * method goes through help(), so calls made before init still reach an adapter.
 */
package com.dravirel.sdk.plugin;

import android.content.Context;

import com.dravirel.sdk.Constants;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.SDK;
import com.dravirel.sdk.UserAdapter;
import com.dravirel.sdk.listener.ExtraDataListener;
import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.PrivacyListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.utils.SdkUtils;
import com.dravirel.sdk.verify.SyAccount;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Wraps the SY platform helper (Constants.HELP_CLASS). It is created at init with the game
 * activity, or earlier with the application when the launch screen needs it first; DebugHelpUrl
 * repoints it as soon as it exists.
 */
public class Help {
    private static Help instance;
    private UserAdapter help;

    public static Help getInstance() {
        if (instance == null) {
            instance = new Help();
        }
        return instance;
    }

    public void init(Context context) {
        // newPlugin matches the constructor's exact parameter type, so an Activity needs the
        // plug-in's Activity constructor and any other context its Context one; each init call
        // replaces the previous plug-in, so a later init with the game activity supersedes one
        // built earlier from the application.
        help = (UserAdapter) SdkUtils.newPlugin(Constants.HELP_CLASS, context instanceof android.app.Activity
                ? android.app.Activity.class : Context.class, context);
        String debugUrl = SDK.getInstance().getSDKParams().getString(Constants.DebugHelpUrl);
        // A missing or "" DebugHelpUrl leaves the plug-in's own URL in place.
        if (help != null && debugUrl != null && !debugUrl.equals("")) {
            help.setDebugUrl(debugUrl);
        }
    }

    private UserAdapter help() {
        if (help == null) {
            init(SDK.getInstance().getAppContext());
        }
        // When creation failed, init is retried on every call, and each call then gets a new
        // UserAdapter instance rather than a shared one.
        return help != null ? help : new UserAdapter();
    }

    public void verify(JSONObject jsonObject, VerifyListener listener) {
        help().verify(jsonObject, listener);
    }

    public void account(SyAccount account, HelpListener listener) {
        help().account(account, listener);
    }

    public void order(PayParams params, HelpListener listener) {
        help().order(params, listener);
    }

    public void getPrivacy(HashMap<String, String> extra, PrivacyListener listener) {
        help().getPrivacy(extra, listener);
    }

    public void onPrivacyAccept() {
        help().onPrivacyAccept();
    }

    public void fcmCheck(int age, boolean real, int playTime) {
        help().fcmCheck(age, real, playTime);
    }

    public void getExtraData(String extraParam, HashMap<String, String> extra, ExtraDataListener listener) {
        help().getExtraData(extraParam, extra, listener);
    }
}
