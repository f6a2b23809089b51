/*
 * Wraps another PrivacyListener so that its onSuccess runs on the activity's UI thread, whatever
 * thread the privacy fetch answers on.
 */
package com.dravirel.sdk;

import com.dravirel.sdk.listener.PrivacyListener;

import org.json.JSONObject;

/**
 * Hands the privacy data to the launch screen's listener on the UI thread.
 */
class PrivacyCallback implements PrivacyListener {

	final AuthActivity activity;
	final PrivacyListener listener;

	PrivacyCallback(AuthActivity activity, PrivacyListener listener)
	{
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onSuccess(final JSONObject json)
	{
		// The wrapped listener may touch views, as PrivacyDialogListener does when it builds a
		// dialog; runOnUiThread runs the code at once when already on that thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(json);
			}
		});
	}

}
