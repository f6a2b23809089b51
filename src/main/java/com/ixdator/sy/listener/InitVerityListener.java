/*
 * Callback base with empty methods for a verification step: JSON on success, nothing on failure.
 */
package com.ixdator.sy.listener;

import org.json.JSONObject;

public class InitVerityListener {

	public void onSuccess(JSONObject json) {}

	public void onFailure() {}

}
