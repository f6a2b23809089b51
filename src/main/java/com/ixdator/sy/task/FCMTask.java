/*
 * Posts the given parameters to url through HttpUtils when start is called, then copies the
 * reply's fcm and fcmOnline values from its data object into SYSDK before telling the FCMListener.
 * Server failures and exceptions both reach the listener's onFailure, exceptions with an empty
 * code. The listener is optional; each callback checks it for null.
 */
package com.ixdator.sy.task;

import android.content.Context;
import android.util.Log;

import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.FCMListener;

import java.util.Map;

import org.json.JSONObject;

public class FCMTask implements BaseTask {

	private Context mContext;

	private Map<String, String> params;

	private String url;

	private FCMListener mFCMListener;

	public FCMTask(Context context, String url, Map<String, String> params,
				   FCMListener listener) {
		this.mContext = context;
		this.url = url;
		this.params = params;
		this.mFCMListener = listener;
	}

	private void dofcm() {
		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);

				JSONObject data = json.optJSONObject("data");

				if (null != data) {

					if (data.has("fcm")) {
						int fcm = data.optInt("fcm");

						// The value is inverted: a server fcm of 0 stores 1, and any other value,
						// such as 1 or 2, stores 0.
						if (fcm == 0) {
							SYSDK.setFCM(1);
						} else {
							SYSDK.setFCM(0);
						}
					}

					if (data.has("fcmOnline")) {
						SYSDK.setFCMOnlineLimit(data.optInt("fcmOnline"));
					}


				}
				// This runs whether or not data was present, so a reply without data still counts
				// as success and leaves SYSDK's values unchanged.
				if (mFCMListener != null) {
					mFCMListener.onSuccess(msg);
				}

			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				if (mFCMListener != null) {
					mFCMListener.onFailure(code, errorMsg);
				}

			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "dofcm onExcetion");
				super.onExcetion(errorMsg);

				if (mFCMListener != null) {
					mFCMListener.onFailure("", errorMsg);
				}

			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "dofcm onFinish");
				super.onFinish();

			}

		});
	}

	@Override
	public void start() {
		dofcm();
	}
}
