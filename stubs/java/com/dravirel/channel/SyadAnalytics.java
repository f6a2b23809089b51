// Stand-in for the ad plug-in (ThirdPlugin key "syad"); the ad network behind it is not rebuilt.
// It loads an ad at once, reports it ready once loaded, and showing a loaded ad rewards the player
// and closes it (the game hears "CloseAd" through its SDK listener).
package com.dravirel.channel;

import android.app.Activity;
import android.util.Log;

import com.dravirel.sdk.IAnalytics;
import com.dravirel.sdk.listener.CustomListener;
import com.suyousdk.SySdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SyadAnalytics implements IAnalytics {
    private boolean loaded;
    private String userId;

    public SyadAnalytics(Activity activity) {
    }

    @Override
    public void customExtraData(String name, CustomListener listener) {
        if (name.equals("LoadAd")) {
            loaded = true;
            listener.success(code("LoadAdSuccess"));
        } else if (name.equals("ShowAd") && loaded) {
            loaded = false;
            listener.success(code("RewardAd"));
            SySdk.getInstance().onCustomData("CloseAd", code("CloseAd").toString());
        } else {
            listener.fail(code(name + "Fail"));
        }
    }

    @Override
    public void customExtraData(String name, JSONObject params) {
        if (name.equals("SetUserId")) {
            userId = params.optString("userId");
            Log.i("SyadAnalytics", "user " + userId);
        }
    }

    @Override
    public String customExtraDataRet(String name) {
        return name.equals("ReadyAd") && loaded ? "1" : "0";
    }

    private static JSONObject code(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("syad_callback_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
