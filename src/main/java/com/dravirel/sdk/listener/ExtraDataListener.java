/*
 * The callback of UserAdapter.getExtraData: a string result or an error message.
 */
package com.dravirel.sdk.listener;

public interface ExtraDataListener {
    void fail(String err);

    void success(String data);
}
