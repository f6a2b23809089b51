/*
 * Callback interface that receives a raw response string on success or failure.
 */
package com.ixdator.sy.listener;

public interface ExtraDataListener {
    void fail(String response);
    void success(String response);
}
