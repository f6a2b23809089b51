/*
 * Callback interface reporting a JSON result on success or an error code and message on failure.
 */
package com.ixdator.sy.listener;

import org.json.JSONObject;

public interface PrivacyListener {
    void onFailure(String errCode, String errorMsg);
    void onSuccess(JSONObject json);
}
