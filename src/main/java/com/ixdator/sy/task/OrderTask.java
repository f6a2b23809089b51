/*
 * Posts an order request and hands the reply's data object to OrderListener as a string, or
 * reports failure. A reply without a data object goes through onFailure with code -1, so the
 * listener sees it the same way as a server error. Exceptions arrive as onFailure with an empty
 * code.
 */
package com.ixdator.sy.task;

import android.content.Context;
import android.util.Log;

import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.OrderListener;

import java.util.Map;

import org.json.JSONObject;

public class OrderTask implements BaseTask {

	private Context mContext;

	private Map<String, String> params;

	private String url;

	private OrderListener mOrderListener;

	public OrderTask(Context context, String url, Map<String, String> params,
					 OrderListener orderListener) {
		mContext = context;
		this.url = url;
		this.params = params;
		this.mOrderListener = orderListener;
	}

	private void doOrder() {
		HttpUtils.post(url, params, new HttpListener() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				// The whole reply and message are logged before any checks, so replies without
				// data also appear in the log.
				Log.i("SYSDK", "Order onSuccess:" + json + msg);
				super.onSuccess(json, msg);

				JSONObject data = json.optJSONObject("data");

				if (null != data) {

					if (mOrderListener != null) {
						// The listener receives only the serialized text of data; the top-level
						// fields of json are dropped.
						mOrderListener.onSuccess(data.toString());
					}

				} else {
					onFailure("-1", "服务器异常");
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "order onFailure");
				super.onFailure(code, errorMsg);
				if (mOrderListener != null) {
					mOrderListener.onFailure(code, errorMsg);
				}
			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "order onExcetion");
				super.onExcetion(errorMsg);

				if (mOrderListener != null) {
					mOrderListener.onFailure("", errorMsg);
				}

			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "order onFinish");
				super.onFinish();

			}

		});
	}

	@Override
	public void start() {
		doOrder();
	}
}
