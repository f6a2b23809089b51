/*
 * Reads and writes cookie values through com.dravirel.dialog.SyUtils, so this package and the
 * privacy dialog see the same stored keys. It also turns JSON text into an object.
 */
package com.seltezo.permission.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SyUtils {
    /** 与隐私弹窗共用同一存储，未保存时返回 "" */
    public static String getCookieInfo(Context context, String key) {
        return com.dravirel.dialog.SyUtils.getCookieInfo(context, key);
    }

    public static void setCookieInfo(Context context, String key, String value) {
        com.dravirel.dialog.SyUtils.setCookieInfo(context, key, value);
    }

    /** 解析失败时返回空对象 */
    public static JSONObject strToJson(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            // A parse failure is only printed. The caller gets an empty object and can't tell bad
            // text from "{}".
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
