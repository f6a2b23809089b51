/*
 * Loads the custom config from the set_custom_config cookie, but only when a context exists and
 * none is cached yet. It then applies whatever customConfig holds.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.utils.SdkUtils;

import org.json.JSONObject;

class LoadCustomConfigRunnable implements Runnable {

	final SDK sdk;

	LoadCustomConfigRunnable(SDK sdk)
	{
		this.sdk = sdk;
	}

	@Override
	public void run()
	{
		if (sdk.getContext() != null && sdk.customConfig == null) {
			String cpf = SdkUtils.getCookieInfo(sdk.getContext(), "set_custom_config");
			JSONObject obj ;
			// A null or unparsable cookie value falls back to an empty JSONObject, so this branch
			// always leaves customConfig set.
			try {
				obj = new JSONObject(cpf);
			} catch (Exception e) {
				obj = new JSONObject();
			}
			sdk.customConfig = obj;
		}
		// Runs on every call, including when the config was cached by an earlier run.
		sdk.applyCustomConfig(sdk.customConfig);
	}

}
