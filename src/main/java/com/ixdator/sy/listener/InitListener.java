/*
 * Callback base for initialization results: JSON data on success, plus empty failure and cancel
 * hooks.
 */
package com.ixdator.sy.listener;

import org.json.JSONObject;

public class InitListener {

	public void onSuccess(JSONObject data) {}

	public void onFailure() {}

	public void onCancel() {}
}
