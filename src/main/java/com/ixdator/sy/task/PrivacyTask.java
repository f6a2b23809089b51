/*
 * Fetches a list of agreement links, stores each one in SYSDK according to its tag, and then
 * passes the whole reply to PrivacyListener. Each entry whose type is link and whose tag is user,
 * privacy, child, third or privacy_digest sets the matching SYSDK URL. A missing array, a server
 * failure and an exception all become onFailure; the missing array uses code -1 and the message
 * data null. onFinish clears Consts.IS_THIRD_PART, as the login tasks do.
 */
package com.ixdator.sy.task;

import android.content.SharedPreferences;
import android.util.Log;

import com.ixdator.sy.Consts;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.PrivacyListener;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyTask implements BaseTask {

	private Map<String, String> params;

	private String url;

	private PrivacyListener privacyListener;

	private SharedPreferences mSharedPreferences;

	public PrivacyTask(String url, Map<String, String> params, PrivacyListener listener) {
		this.url = url;
		this.params = params;
		this.privacyListener = listener;
	}

	private void doPrivacy() {

		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				if (SYSDK.isDebug()) {
					Log.i("SYSDK", "PrivacyTask onSuccess:" + json + msg + ";url=" + url);
				}

				// optJSONArray returns null when data is absent or is not an array, so a reply
				// whose data is an object also takes the failure branch.
				JSONArray data = json.optJSONArray("data");

				if (null != data) {

					int dataLength = data.length();
					for (int i = 0; i < dataLength; i++) {
						JSONObject jsonObj = null;
						// getJSONObject throws for an entry that is not an object. The catch skips
						// only that entry, and the loop goes on with the rest.
						try {
							jsonObj = data.getJSONObject(i);
							// Entries with another type or an unknown tag are ignored. If two
							// entries share a tag the later url wins, so two privacy links leave
							// the second one stored.
							if (jsonObj != null && jsonObj.optString("type").equals("link")) {
								if (jsonObj.optString("tag").equals("user")) {
									SYSDK.setUserUrl(jsonObj.optString("url"));
								} else if (jsonObj.optString("tag").equals("privacy")) {
									SYSDK.setPrivacyUrl(jsonObj.optString("url"));
								} else if (jsonObj.optString("tag").equals("child")) {
									SYSDK.setChildrenUrl(jsonObj.optString("url"));
								} else if (jsonObj.optString("tag").equals("third")) {
									SYSDK.setThirdSdkUrl(jsonObj.optString("url"));
								}else if (jsonObj.optString("tag").equals("privacy_digest")) {
									SYSDK.setPrivacyDigestUrl(jsonObj.optString("url"));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// Success is reported even when no entry matched, in which case none of the
					// setters ran.
					if (privacyListener != null) {
						privacyListener.onSuccess(json);
					}
				} else {
					if (privacyListener != null) {
						privacyListener.onFailure("-1", "data null");
					}
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "PrivacyTask onFailure");
				super.onFailure(code, errorMsg);
				if (privacyListener != null) {
					privacyListener.onFailure(code, errorMsg);
				}
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "PrivacyTask onExcetion");
				super.onExcetion(errorMsg);

				if (privacyListener != null) {
					// Exceptions use code -1 here, while the other tasks pass an empty code.
					privacyListener.onFailure("-1", errorMsg);
				}

			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "PrivacyTask onFinish");
				super.onFinish();
				Consts.IS_THIRD_PART = false;
			}

		});
	}

	@Override
	public void start() {
		doPrivacy();
	}
}
