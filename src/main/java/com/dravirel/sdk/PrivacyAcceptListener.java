/*
 * Listens to the privacy fetch when no dialog is wanted; onSuccess only writes a log line and
 * changes no state.
 */
package com.dravirel.sdk;

import android.util.Log;

import com.dravirel.sdk.listener.PrivacyListener;

import org.json.JSONObject;

/**
 * The game is entered without the privacy dialog: fetching the privacy data still hands the SDK
 * its policy URLs; nothing is shown.
 */
class PrivacyAcceptListener implements PrivacyListener {

	final AuthActivity activity;

	PrivacyAcceptListener(AuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json)
	{
		// json may be null here; only whether it is present gets logged.
		Log.i(Constants.DEBUG_LOGTAG, "~~privacy data fetched without dialog, ok=" + (json != null));
	}

}
