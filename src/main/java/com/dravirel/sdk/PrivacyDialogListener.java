/*
 * Turns the fetched privacy JSON into dialog content. Items of the data array become plain or
 * linked text segments in their order; then the top-level title, reject, accept and confirm texts
 * label the dialog, and AuthActivity shows it.
 */
package com.dravirel.sdk;

import com.dravirel.dialog.SyUserDialog;
import com.dravirel.sdk.listener.PrivacyListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the privacy dialog from the privacy data (title, button texts, the policy text with its
 * links) and shows it.
 */
class PrivacyDialogListener implements PrivacyListener {

	final AuthActivity activity;

	PrivacyDialogListener(AuthActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject json)
	{
		// A null answer becomes an empty object, so the opt lookups below fall back to their
		// defaults and the dialog is still shown.
		if (json == null) {
			json = new JSONObject();
		}
		SyUserDialog dialog = SyUserDialog.getInstance(activity);
		JSONArray data = json.optJSONArray("data");
		if (data != null) {
			// Runs only when a data array is present, and before any segment is added.
			dialog.setExtraOnly();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item == null) {
					continue;
				}
				// An item whose type is link adds its content with its url, for example a type
				// link item with content Policy; any other or missing type adds its content as
				// plain text.
				if (item.optString("type").equals("link")) {
					dialog.setExtraLink(item.optString("content"), item.optString("url"));
				} else {
					dialog.setExtraStr(item.optString("content"));
				}
			}
		}
		// Lets the activity adjust the dialog before it is shown.
		activity.onDialogShowBefore(dialog);
		activity.showUserDialog(dialog, json.optString("title"), json.optString("reject"),
				json.optString("accept"), json.optString("confirm"));
	}

}
