/*
 * Callback for a verify request: fail gets text, success JSON.
 */
package com.dravirel.sdk.listener;

import org.json.JSONObject;

public interface VerifyListener {
    void fail(String msg);

    void success(JSONObject result);
}
