/*
 * Runs login verification. On a reply with a data object it refreshes the privacy-accept state,
 * builds a UserBean, stores the user id and token in SYSDK, saves the user name and registration
 * time in the default SharedPreferences, and then notifies LoginVerityListener. A missing data
 * object goes to onFailure with code -1, and exceptions go to the listener's onExcetion.
 * Consts.CUR_UID is set on success, and Consts.IS_THIRD_PART is cleared when the request finishes.
 */
package com.ixdator.sy.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixdator.sy.Consts;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.bean.UserBean;
import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.LoginVerityListener;
import com.dravirel.dialog.SyUserDialog;

import java.util.Map;

import org.json.JSONObject;

public class LoginVerityTask implements BaseTask {
	private Context mContext;

	private Map<String, String> params;

	private String url;

	private SharedPreferences mSharedPreferences;

	private LoginVerityListener loginVerityListener;

	public LoginVerityTask(Context context, String url, Map<String, String> params, LoginVerityListener loginVerityListener) {
		mContext = context;
		this.url = url;
		this.params = params;
		this.loginVerityListener = loginVerityListener;
	}

	//更新本地隐私验证版本
	private void _updateLocalPrivacyVersion(String privacyVersion) {
		// Null or empty versions are ignored, so a reply without pVersion never overwrites the
		// stored version.
		if(privacyVersion == null || privacyVersion.equals("")) {
			return;
		}
		Log.i("SYSDK", "loginVerity privacy _updateLocalPrivacyVersion:" + privacyVersion);
		SYSDK.setShareInfo("privacyVersion", privacyVersion);
	}

	//检测是否需要清除同意记录
	private boolean _checkNeedRemovePrivacyAccept(String onlinePrivacyVersion) {
		if(onlinePrivacyVersion == null || onlinePrivacyVersion.equals("")) {
			return false;
		}
		String localPrivacyVersion = SYSDK.getShareInfo().getStringData("privacyVersion", "");
		Log.i("SYSDK", "loginVerity privacy getLocalPrivacyVersion:" + localPrivacyVersion);
		// Returns true only when both versions are non-empty and differ. A stored 2 against an
		// online 3 clears acceptance, but an empty stored version, as before any version was
		// saved, does not.
		if(localPrivacyVersion != null && !localPrivacyVersion.equals("")) {
			return !onlinePrivacyVersion.equals(localPrivacyVersion);
		}else {
			return false;
		}
	}

	private void doLoginVerity() {
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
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

					//检测隐私验证版本
					try {
						// optString yields an empty string when pVersion is absent, and both
						// helpers treat that as no version.
						String onlinePrivacyVersion = data.optString("pVersion");
						Log.i("SYSDK", "loginVerity privacy onlinePrivacyVersion:" + onlinePrivacyVersion);
						// The check must run before the update. Updating first would make the
						// stored and online versions equal, so acceptance would never be cleared.
						if (_checkNeedRemovePrivacyAccept(onlinePrivacyVersion)) {
							Log.i("SYSDK", "loginVerity privacy removePrivacyAccept~~");
							SyUserDialog.getInstance((Activity) mContext).clearAccepted((Activity) mContext);
						}
						//更新隐私验证版本
						_updateLocalPrivacyVersion(onlinePrivacyVersion);
					} catch (Exception e) {
						// privacy version errors do not block the login
					}
					UserBean userbean = new UserBean();
					userbean.setToken(data.optString("token"));
					userbean.setUid(data.optString("userId"));
					userbean.setSdkUid(data.optString("userSdkAccount"));
					userbean.setUserName(data.optString("userName"));
					userbean.setActiveTime(data.optString("regTime"));
					userbean.setExtraParam(data.optString("extraParam"));

					SYSDK.setUserId(data.optString("userId"));
					SYSDK.setUserToken(data.optString("token"));

					// Any earlier user name is replaced and the Password entry is removed. commit
					// writes synchronously, before the listener is called.
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					Log.i("SYSDK", "regTime:" + data.optString("regTime"));

					editor.putString("UserName", userbean.getUserName());
					editor.remove("Password");
					editor.putString("reg_time", data.optString("regTime"));

					editor.commit();
					if (loginVerityListener != null){
						loginVerityListener.onSuccess(userbean);

						// Registration reporting reads the top-level type and is_reg_report
						// fields, not data, and runs only when a listener is set. An is_reg_report
						// of exactly "0" turns reporting off. Any other value, or no value, turns
						// it on and calls regTrack with the new uid.
						if(json.optString("type").equals("reg")){//注册上报
							if(json.has("is_reg_report") && json.optString("is_reg_report").equals("0")) {//关闭注册上报
								SYSDK.setIsRegReport(false);
								Log.i("SYSDK", "~~is_reg_report=false");
							}else {//default =1，1是打开注册上报 0是关闭注册上报
								Log.i("SYSDK", "~~is_reg_report=true");
								SYSDK.setIsRegReport(true);
								SYSDK.regTrack(userbean.getUid());
							}
						}
					}

					// This is set after the listener has been notified, so code in onSuccess that
					// reads Consts.CUR_UID still sees the previous value.
					Consts.CUR_UID = userbean.getUid();


				} else {
					onFailure("-1", "服务器异常");
				}

			}

			@Override
			public void onFailure(String code, String errorMsg) {
				Log.i("SYSDK", "loginVerity onFailure");
				super.onFailure(code, errorMsg);
				if (loginVerityListener != null)
					loginVerityListener.onFailure(code, errorMsg);

			}

			@Override
			public void onExcetion(String errorMsg) {
				Log.i("SYSDK", "loginVerity onExcetion");
				super.onExcetion(errorMsg);
				if (loginVerityListener != null) {
					// The listener's onExcetion takes no arguments, so errorMsg is not passed on.
					loginVerityListener.onExcetion();
				}

			}

			@Override
			public void onFinish() {
				Log.i("SYSDK", "loginVerity onFinish");
				super.onFinish();
				Consts.IS_THIRD_PART = false;

			}

		});
	}

	@Override
	public void start() {
		doLoginVerity();
	}

}
