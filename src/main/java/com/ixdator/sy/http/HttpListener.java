/*
 * Callback base that HttpTask drives, with empty default methods; HttpTask calls onStart before a
 * request and onFinish once its result is handled.
 */
package com.ixdator.sy.http;

import org.json.JSONObject;

public class HttpListener {
    public void onSuccess(JSONObject result, String successMsg) {
    }

    public void onFailure(String errCode, String errorMsg) {
    }

    public void onExcetion(String errorMsg) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onIDCard(String msg) {
    }
}
