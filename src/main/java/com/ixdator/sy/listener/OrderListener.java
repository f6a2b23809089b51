/*
 * Callback base for an order: extra data on success, code and message on failure, or cancellation.
 */
package com.ixdator.sy.listener;

public class OrderListener {
    public void onSuccess(String extra) {
    }

    public void onFailure(String errCode, String errorMsg) {
    }

    public void onCancel() {
    }
}
