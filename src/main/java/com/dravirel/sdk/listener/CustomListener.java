/*
 * The result callback of IAnalytics.customExtraData, carrying JSON on both success and failure.
 */
package com.dravirel.sdk.listener;

import org.json.JSONObject;

public interface CustomListener {
    void success(JSONObject object);

    void fail(JSONObject object);
}
