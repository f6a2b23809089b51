/*
 * Callback base with empty success, failure and cancel methods; override only those needed.
 */
package com.ixdator.sy.listener;

public class FCMListener {
    public void onSuccess(String msg) {
    }

    public void onFailure(String errCode, String errorMsg) {
    }

    public void onCancel() {
    }
}
