/*
 * Callback interface for SDK startup: JSON and message on success, code and message on failure,
 * then finish.
 */
package com.ixdator.sy.listener;

import org.json.JSONObject;

public interface InitSdkListener {
    void onSuccess(JSONObject json,String successMsg);
    void onFailure(String errCode,String errorMsg);
    void onFinish();
}
