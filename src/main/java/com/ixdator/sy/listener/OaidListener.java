/*
 * Callback base delivering an OAID string on success, with empty failure and cancel hooks.
 */
package com.ixdator.sy.listener;

public class OaidListener {
    public void onSuccess(String oaid) {
    }

    public void onFailure() {
    }

    public void onCancel() {
    }
}
