/*
 * Sends the init request through HttpUtils.post when start is called, and passes every outcome to
 * the InitSdkListener without reading the reply. The full JSON goes to onSuccess unchanged. Server
 * failures keep their code, and exceptions arrive as onFailure with an empty code. Unlike the
 * other tasks, onFinish is also forwarded, so the caller can tell when the request is over.
 */
package com.ixdator.sy.task;

import android.content.Context;
import android.util.Log;

import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.InitSdkListener;

import java.util.Map;

import org.json.JSONObject;

public class InitSdkTask implements BaseTask {

	private Context mContext;

	private Map<String, String> params;

	private String url;


	private InitSdkListener initSdkListener;

	public InitSdkTask(Context context, String url, Map<String, String> params,
					   InitSdkListener initSdkListener) {
		mContext = context;
		this.url = url;
		this.params = params;
		this.initSdkListener = initSdkListener;
	}

	private void doSdkInit() {
		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				if (initSdkListener != null)
					initSdkListener.onSuccess(json, msg);
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "init sdk onFailure");
				super.onFailure(code, errorMsg);
				if (initSdkListener != null)
					initSdkListener.onFailure(code, errorMsg);
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "init sdk onExcetion");
				super.onExcetion(errorMsg);
				if (initSdkListener != null)
					initSdkListener.onFailure("", errorMsg);
			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "init sdk onFinish");
				super.onFinish();

				// This is the only task here whose listener hears onFinish, and it fires after
				// super.onFinish returns.
				if (initSdkListener != null)
					initSdkListener.onFinish();

			}

		});
	}

	@Override
	public void start() {
		doSdkInit();
	}


}
