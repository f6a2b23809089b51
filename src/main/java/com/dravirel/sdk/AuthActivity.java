/*
 * Launch activity that runs before the game: it may show a splash image from assets, checks
 * privacy acceptance, optionally requests permissions, then starts the game activity. onCreate
 * shows the splash only until the game has been started once, which is marked by a "1" cookie
 * under SetCalledStartMainActivity. A non-root launcher instance finishes early; otherwise
 * requestPermission runs, and by default it leads to showPrivacyDialog, then onPrivacyAccept,
 * StartMainActivityWithPermission and finally StartMainActivity, which records the cookie.
 * Subclasses can override requestPermission, onDialogShowBefore and onPrivacyAccept, and can fill
 * permissions.
 */
package com.dravirel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dravirel.dialog.SyUserDialog;
import com.dravirel.sdk.listener.PrivacyListener;
import com.dravirel.sdk.utils.ResourceHelper;
import com.dravirel.sdk.utils.SdkUtils;
import com.suyousdk.SySdk;
import com.seltezo.permission.api.SYAUTH;

import java.io.InputStream;
import java.util.HashMap;

public class AuthActivity extends Activity {
	/**
	 * Set through setLoadBackImg; isLoadBackImg returns false regardless of this value once the
	 * game has been started before.
	 */
	private boolean loadBackImg = true;
	private AuthActivity activity;

	/**
	 * 延迟重试全屏设置，最多重试 5 次
	 *
	 * @param tryNum 已重试次数
	 */
	void delayCallFullScreen(int tryNum) {
		// Posts only for tryNum 0 to 5. Starting from 0, the flags are re-applied six times, 300 ms
		// apart, the last about 1.8 s in.
		if (tryNum > 5) {
			return;
		}
		Log.i(Constants.DEBUG_LOGTAG, "~~~tryNum=" + tryNum);
		// Each run re-applies the flags and calls back with tryNum + 1, which is the only thing
		// that ends the chain.
		new Handler(Looper.getMainLooper()).postDelayed(new AuthRetryRunnable(this, tryNum), 300);
	}

	/**
	 * Permissions asked for before the game starts; null or empty makes
	 * StartMainActivityWithPermission skip the request. getPermissionArr returns this array.
	 */
	protected String[] permissions;

	/**
	 * 弹用户协议和隐私政策框
	 *
	 * @param dialog 弹框对象
	 * @param title  标题
	 * @param reject 拒绝按钮文案,为空时用默认
	 * @param accept 同意按钮文案,为空时用默认
	 * @param confirm 拒绝后再次确认时的文案
	 */

	final void showUserDialog(SyUserDialog dialog, String title, String reject, String accept, String confirm) {
		dialog.setDialogTitle(title);
		// Null or empty button text keeps the dialog's own default label, so only non-empty text
		// overrides it.
		if (reject != null && !reject.equals("")) {
			dialog.setDialogRejectText(reject);
		}
		if (accept != null && !accept.equals("")) {
			dialog.setDialogAcceptText(accept);
		}
		// The dialog is shown through onPop, with a DialogPopCallback holding this activity, the
		// confirm text and the dialog itself.
		dialog.onPop(this, new DialogPopCallback(this, confirm, dialog));
	}

	/**
	 * 获取用户协议、隐私政策数据
	 *
	 * @param listener 回调
	 */
	private void fetchPrivacy(PrivacyListener listener) {
		// The only extra sent with the privacy request is the channel keyword under the cpId key.
		// PrivacyCallback receives this activity and the caller's listener.
		HashMap<String, String> extra = new HashMap<>();
		extra.put(Constants.LOGIN_CPID, SySdk.getInstance().getChannelKeyword());
		SySdk.getInstance().getPrivacy(extra, new PrivacyCallback(this, listener));
	}

	/**
	 * 设置全屏沉浸模式
	 *
	 * @param fitCutout 为 true 时同时适配刘海屏
	 */
	void applyFullscreen(boolean fitCutout) {
		// Window fullscreen flag plus the immersive-sticky system UI flags hide both the status
		// bar and the navigation bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int systemUiVisibilityFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		getWindow().getDecorView().setSystemUiVisibility(systemUiVisibilityFlag);
		// layoutInDisplayCutoutMode exists only from API 28. fitCutout controls only the cutout part; the
		// fullscreen flags are always set.
		if (fitCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * 是否已进入游戏主窗口
	 *
	 * @return 是否已进入游戏主窗口
	 */
	private boolean isStartMainCalled() {
		// Only the exact string "1" counts as started, so null or any other stored value means not
		// started.
		String called = SdkUtils.getCookieInfo(this, "SetCalledStartMainActivity");
		return called != null && called.equals("1");
	}

	/**
	 * 判断用户是否同意隐私政策
	 *
	 * @return true已同意隐私政策
	 */
	public boolean isAcceptPrivacy() {
		// Fixed to true, so StartMainActivity always takes the setAcceptPrivacy branch.
		return true;
	}

	/**
	 * 标记已进入游戏
	 */
	private void recordStartMainCalled() {
		// Skips the write when the cookie is already marked, so it is stored once.
		if (isStartMainCalled()) {
			return;
		}
		SdkUtils.setCookieInfo(this, "SetCalledStartMainActivity", "1");
	}

	/**
	 * 进入指定 activity
	 *
	 * @param activityStr 游戏的主Activity
	 */
	public void StartMainActivity(String activityStr) {
		SDK.getInstance().StartMainActivity(this, activityStr);
	}

	/**
	 * 申请权限后进入游戏，无需申请权限时直接进入
	 */
	public void StartMainActivityWithPermission() {
		// With permissions, the game is started later from PermissionResultCallback after
		// requestPermissionOnceOnly; with none, StartMainActivity runs at once.
		if (permissions != null && permissions.length > 0) {
			Log.i(Constants.DEBUG_LOGTAG, "~~start request permissions length=" + permissions.length);
			SYAUTH.requestPermissionOnceOnly(this, new PermissionResultCallback(this), permissions);
		} else {
			Log.i(Constants.DEBUG_LOGTAG, "~~no request permissions, direct enter game~~~");
			StartMainActivity();
		}
	}

	/**
	 * 默认方法
	 */
	public void StartMainActivity() {
		// Marks privacy as accepted in SySdk before the game activity is opened.
		if (isAcceptPrivacy()) {
			Log.i(Constants.DEBUG_LOGTAG, "~~AuthActivity onPrivacyAccept auto setAcceptPrivacy");
			SySdk.getInstance().setAcceptPrivacy();
		} else {
			Log.i(Constants.DEBUG_LOGTAG, "~~AuthActivity onPrivacyAccept no auto setAcceptPrivacy");
		}
		// 未同意隐私政策时，补一次拉取隐私政策的调用
		if (!SyUserDialog.getInstance(this).isAccepted(this)) {
			Log.i(Constants.DEBUG_LOGTAG, "~~SySdk.StartMainActivity.getPrivacy no Accepted, now call getPrivacy~~");
			fetchPrivacy(new PrivacyAcceptListener(this));
		}
		// A non-empty DebugMainActivity from the SDK params replaces the fixed demo.MainActivity
		// as the activity to open.
		String debugActivity = SDK.getInstance().getSDKParams().getString(Constants.DebugMainActivity);
		if (debugActivity != null && !debugActivity.equals("")) {
			Log.i(Constants.DEBUG_LOGTAG, "~~AuthActivity jump to debugMainActivity=" + debugActivity);
			SDK.getInstance().StartMainActivity(this, debugActivity);
		} else {
			SDK.getInstance().StartMainActivity(this, "demo.MainActivity");
		}
		// Recorded after the start call, so later launches skip the splash image.
		recordStartMainCalled();
	}

	/**
	 * 是否加载启动背景图片
	 *
	 * @return 是否加载启动背景图片
	 */
	public boolean isLoadBackImg() {
		// A previous game start wins over loadBackImg.
		if (isStartMainCalled()) {
			return false;
		}
		return this.loadBackImg;
	}

	public String[] getPermissionArr() {
		return this.permissions;
	}

	/**
	 * 加载启动背景图片
	 */
	public void loadBackgroundImage() {
		Bitmap bp;
		// The asset name is the channel keyword plus "_splash.jpg", for example keyword "mi" gives
		// "mi_splash.jpg". A missing asset throws before setContentView, and the catch only logs
		// it.
		String imgName = SySdk.getInstance().getChannelKeyword() + "_splash.jpg";
		try {
			InputStream img = getResources().getAssets().open(imgName);
			bp = BitmapFactory.decodeStream(img);
			img.close();
			Window window = getWindow();
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.CENTER);
			//设置启动图布局
			setContentView(ResourceHelper.getLayoutId(this, "auth_activity_splash"));
			//去掉窗口背景
			window.setBackgroundDrawable(null);
			ImageView imageView = findViewById(ResourceHelper.getId(this, "auth_activity_back_img"));

			DisplayMetrics dm = new DisplayMetrics();
			// 手機分辨率
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// 窗口铺满
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			// 更新左右边距
			lp.horizontalMargin = 0f;
			// 更新上下边距
			lp.verticalMargin = 0f;
			window.setAttributes(lp);
			// 缩放
			Bitmap resizeBp = Bitmap.createScaledBitmap(bp, dm.widthPixels, dm.heightPixels, true);
			imageView.setImageBitmap(resizeBp);
			//居中剪切
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			//全面屏适配
			applyFullscreen(true);
			// Starts the retry chain that re-applies fullscreen after the window has settled.
			delayCallFullScreen(0);
		} catch (Exception e) {
			Log.i(Constants.DEBUG_LOGTAG, "load assets splash img(" + imgName + ") Exception = " + e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i(Constants.DEBUG_LOGTAG, "onActivityResult requestCode=" + requestCode);
		// Only the AuthActivityRetCode result finishes the activity and ends the process; any
		// other request code is only logged.
		if (requestCode == Constants.AuthActivityRetCode) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isLoadBackImg()) {
			loadBackgroundImage();
		}
		// A second instance started from the launcher (MAIN action with LAUNCHER category) in a
		// task it does not root finishes before requestPermission, so it takes no further step.
		if (!isTaskRoot()) {
			Log.i(Constants.DEBUG_LOGTAG, "~~AuthorizationActivity not isTaskRoot");
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				Log.i(Constants.DEBUG_LOGTAG, "~~AuthorizationActivity not isTaskRoot and is CATEGORY_LAUNCHER");
				finish();
				return;
			}
		}
		requestPermission();
	}

	/**
	 * 默认方法，可重写
	 */
	public void requestPermission() {
		Log.i(Constants.DEBUG_LOGTAG, "~~AuthActivity requestPermission default");
		// The default path goes straight to the privacy check; an override decides its own order.
		showPrivacyDialog();
	}

	/**
	 * 设置是否加载背景图
	 */
	public void setLoadBackImg(boolean loadBackImg) {
		this.loadBackImg = loadBackImg;
	}

	/**
	 * 弹窗之前回调
	 *
	 * @param dialog
	 */
	public void onDialogShowBefore(SyUserDialog dialog) {
	}

	/**
	 * 显示隐私政策
	 */
	public void showPrivacyDialog() {
		// Already accepted: skips the privacy fetch and continues the start chain at once.
		if (SyUserDialog.getInstance(this).isAccepted(this)) {
			Log.i(Constants.DEBUG_LOGTAG, "~~SySdk.getPrivacy hasAccepted");
			onPrivacyAccept();
		} else {
			// Not yet accepted: fetches the privacy data, and PrivacyDialogListener takes the flow
			// from there.
			fetchPrivacy(new PrivacyDialogListener(this));
		}
	}

	public void onPrivacyAccept() {
		// Default continuation once privacy is accepted: permission request, then the game start.
		Log.i(Constants.DEBUG_LOGTAG, "~~AuthActivity onPrivacyAccept default");
		StartMainActivityWithPermission();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-applied on every focus change, whether focus is gained or lost, because system UI
		// flags can be cleared while the window is in the background.
		applyFullscreen(true);
	}
}
