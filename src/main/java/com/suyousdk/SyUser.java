/*
 * A lazily created singleton that holds the user plug-in. init builds it from SySdk's parameters,
 * and until then every plug-in call is skipped and isSupport is false. login goes through SySdk
 * rather than the plug-in. getExtraData answers the game's queries from SYSDK's URLs or the SDK
 * parameters. customExtraData stores and applies set_custom_config itself, and hands other names
 * to the plug-in only when the plug-in reports support for them.
 */
package com.suyousdk;

import android.app.Activity;

import com.dravirel.sdk.Constants;
import com.dravirel.sdk.UserAdapter;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.listener.CustomListener;
import com.dravirel.sdk.utils.SdkUtils;
import com.ixdator.sy.api.SYSDK;

import org.json.JSONObject;

/**
 * Wraps the channel's user plug-in named by the "user" SDK parameter.
 */
public class SyUser {
    /**
     * Also used as the cookie key under which the config JSON text is stored.
     */
    public static final String SET_CUSTOM_CONFIG = "set_custom_config";
    private static SyUser instance;
    private UserAdapter user;

    public static SyUser getInstance() {
        if (instance == null) {
            instance = new SyUser();
        }
        return instance;
    }

    public void init(Activity activity) {
        String className = SySdk.getInstance().getSDKParams().getString(Constants.PLUGIN_TYPE_USER);
        // The plug-in class must be buildable through SdkUtils.newPlugin with Activity.class as
        // its parameter type. SdkHelperTest relies on this to swap in its recording Channel.
        user = (UserAdapter) SdkUtils.newPlugin(className != null ? className : Constants.SY_USER_CLASS, Activity.class, activity);
    }

    public UserAdapter getIUser() {
        return user;
    }

    public void login() {
        // Goes through SySdk, so it doesn't need init to have run.
        SySdk.getInstance().login();
    }

    public void logout() {
        if (user != null) {
            user.logout();
        }
    }

    public void exit() {
        if (user != null) {
            user.exit();
        }
    }

    public boolean isSupport(String method) {
        // Also guards customExtraData, because a true result requires a non-null plug-in.
        return user != null && user.isSupportMethod(method);
    }

    public void submitExtraData(UserExtraData extraData) {
        if (user != null) {
            user.submitExtraData(extraData);
        }
    }

    /**
     * Answers the game's queries: the Get*Url names with the URL the SY platform gave for that
     * kind, any other name with the SDK parameter of that name, "0" when absent.
     */
    public String getExtraData(String name, JSONObject params) {
        // Switching on a String throws NullPointerException when name is null.
        switch (name) {
            case "GetUserUrl":
                return SYSDK.getUserUrl();
            case "GetPrivacyUrl":
                return SYSDK.getPrivacyUrl();
            case "GetPrivacyDigestUrl":
                return SYSDK.getPrivacyDigestUrl();
            case "GetChildrenUrl":
                return SYSDK.getChildrenUrl();
            case "GetThirdSdkUrl":
                return SYSDK.getThirdSdkUrl();
            default:
                String value = SySdk.getInstance().getSDKParams().getString(name);
                // Unknown names never return null. For example, an absent
                // "SupportDravirelCustomer" answers "0".
                return value != null ? value : "0";
        }
    }

    /**
     * set_custom_config is stored and applied at once (and again at the next init); other names
     * go to the user plug-in when it supports them.
     */
    public void customExtraData(String name, JSONObject params, CustomListener listener) {
        if (SET_CUSTOM_CONFIG.equals(name)) {
            // Stored first, as the params' JSON text under the name itself, and then applied.
            SdkUtils.setCookieInfo(SySdk.getInstance().getAppContext(), name, params.toString());
            SySdk.getInstance().applyCustomConfig(params);
        } else if (isSupport(name)) {
            user.customExtraData(params.toString());
        } else {
            if (listener != null) {
                listener.fail(params);
            }
            return;
        }
        if (listener != null) {
            listener.success(params);
        }
    }
}
