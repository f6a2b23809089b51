/*
 * The privacy-fetch callback; several implementations here accept a null JSON on success.
 */
package com.dravirel.sdk.listener;

import org.json.JSONObject;

public interface PrivacyListener {
    void onSuccess(JSONObject json);
}
