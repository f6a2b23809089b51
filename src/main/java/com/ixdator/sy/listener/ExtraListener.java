/*
 * Callback interface reporting an event name with JSON properties on success, or a message on
 * failure.
 */
package com.ixdator.sy.listener;

import org.json.JSONObject;

public interface ExtraListener {
    void onSuccess(String eventName,JSONObject props);
    void onFail(String eventName,String msg);
}
