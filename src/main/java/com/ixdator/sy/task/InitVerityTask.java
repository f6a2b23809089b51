/*
 * Posts the verify request and hands the data object from the reply to InitVerityListener. A
 * missing data object, a server failure or an exception all end in the listener's no-argument
 * onFailure, so the code and message never reach the caller. onFinish resets Consts.IS_THIRD_PART
 * to false, the shared flag that LoginVerityTask and PrivacyTask also clear.
 */
package com.ixdator.sy.task;

import android.content.Context;
import android.util.Log;

import com.ixdator.sy.Consts;
import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.InitVerityListener;

import java.util.Map;

import org.json.JSONObject;

public class InitVerityTask implements BaseTask {
	private Context mContext;

	private Map<String, String> params;

	private String url;


	private InitVerityListener initVerityListener;

	public InitVerityTask(Context context, String url, Map<String, String> params,
						  InitVerityListener listener) {
		mContext = context;
		this.url = url;
		this.params = params;
		this.initVerityListener = listener;
	}


	private void doInitVerity() {
		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				// An exception thrown in this block, including one from the listener's onSuccess,
				// is caught and becomes onFailure with code -1.
				try {

					JSONObject data = json.optJSONObject("data");

					if (null != data) {

						if (initVerityListener != null)
							initVerityListener.onSuccess(data);

					} else {
						// This calls the anonymous listener's own onFailure, so a reply without
						// data follows the same path as a server failure.
						onFailure("-1", "服务器异常");
					}
				} catch (Exception e) {

					e.printStackTrace();
					Log.i("SYSDK", "init onSuccess:" + e);
					onFailure("-1", "格式异常");
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "loginVerity onFailure");
				super.onFailure(code, errorMsg);
				if (initVerityListener != null)
					initVerityListener.onFailure();

			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "initVerity onExcetion");
				super.onExcetion(errorMsg);
				if (initVerityListener != null)
					initVerityListener.onFailure();

			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "initVerity onFinish");
				super.onFinish();
				Consts.IS_THIRD_PART = false;
			}

		});
	}

	@Override
	public void start() {
		doInitVerity();
	}

}
