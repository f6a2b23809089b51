/*
 * Passes every JavaScript call to SdkHelper as a name and a JSON object, and sends SdkHelper's
 * answers back to the named JavaScript callback as JSON text.
 */
package demo;

import com.dravirel.qszc.SdkHelper;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bridge between the game's JavaScript and SdkHelper.
 */
public class JSBridge {
    /**
     * The game's JavaScript calls this with a method name and its JSON text; empty or invalid
     * text becomes an empty object.
     */
    public static void callMethod(String methodName, String jsonText) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonText);
        } catch (JSONException | NullPointerException e) {
            jsonObj = new JSONObject();
        }
        SdkHelper.getInstance().callMethodCallback(methodName, jsonObj);
    }

    /**
     * Hands a result to the game's JavaScript callback of that name.
     */
    public static void CallBackToJS(String name, JSONObject value) {
        // Throws NullPointerException when value is null.
        ExportJavaFunction.CallBackToJS(JSBridge.class, name, value.toString());
    }
}
