/*
 * Timed launch screen: it shows the sysdk_splash drawable scaled to the screen, keeps the window
 * fullscreen, and after 5 seconds opens the game activity and finishes itself. onCreate loads the
 * image, then posts StartGameRunnable on the main looper. delayCallFullScreen and
 * FullscreenRetryRunnable call each other to re-apply the fullscreen flags six times, 300 ms
 * apart. The game activity is DebugMainActivity from the SDK params, or demo.MainActivity when
 * that is empty.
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

import com.dravirel.sdk.utils.ResourceHelper;
import com.suyousdk.SySdk;

public class SplashActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //使用和auth_activity_splash.xml一样的布局
        Log.i(Constants.DEBUG_LOGTAG, "SplashActivity onCreate ~~");
        loadSplashImage();
        // The 5000 ms delay runs whether or not the image loaded.
        new Handler(Looper.getMainLooper()).postDelayed(new StartGameRunnable(this), 5000);
    }

    /**
     * 延迟重试全屏设置，最多重试 5 次
     *
     * @param tryNum 已重试次数
     */
    void delayCallFullScreen(int tryNum) {
        // Stops after tryNum 5. Starting from 0, the flags are re-applied six times, the last
        // about 1.8 s after the first post.
        if (tryNum > 5) {
            return;
        }
        Log.i(Constants.DEBUG_LOGTAG, "~~~tryNum=" + tryNum);
        // Each run calls back with tryNum + 1, which is the only thing that moves the chain toward
        // its end.
        new Handler(Looper.getMainLooper()).postDelayed(new FullscreenRetryRunnable(this, tryNum), 300);
    }

    /**
     * 设置全屏沉浸模式
     *
     * @param fitCutout 为 true 时同时适配刘海屏
     */
    void applyFullscreen(boolean fitCutout) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int systemUiVisibilityFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        getWindow().getDecorView().setSystemUiVisibility(systemUiVisibilityFlag);
        // layoutInDisplayCutoutMode exists only from API 28. Below that level, only the fullscreen
        // flags are set.
        if (fitCutout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public void loadSplashImage() {
        Bitmap bp;
        Log.i(Constants.DEBUG_LOGTAG, "SplashActivity loadBackgroundImage getChannelKeyword=" + SySdk.getInstance().getChannelKeyword());
        try {
            // Decode errors are caught on their own, so the layout below is still set even when bp
            // is null.
            bp = BitmapFactory.decodeResource(getResources(), ResourceHelper.getDrawableId(this, "sysdk_splash"));
        } catch (Exception e) {
            bp = null;
            Log.e(Constants.DEBUG_LOGTAG, "decodeResource Exception:" + e.toString());
        }
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            //设置启动图布局
            setContentView(ResourceHelper.getLayoutId(this, "auth_activity_splash"));
            //去掉窗口背景
            window.setBackgroundDrawable(null);
            // Uses the same layout and ImageView id as AuthActivity's splash.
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
            // Starts the six-step retry chain that re-applies fullscreen.
            delayCallFullScreen(0);
        } catch (Exception e) {
            Log.e(Constants.DEBUG_LOGTAG, "load drawable splash img(sysdk_splash) Exception = " + e.toString());
        }
    }

    public void startGameActivity() {
        try {
            // The game activity the launch screen opens (DebugMainActivity, else demo.MainActivity),
            // resolved by name at runtime. If the class is not found, only a stack trace is printed
            // and the splash stays open.
            String debugActivity = SDK.getInstance().getSDKParams().getString(Constants.DebugMainActivity);
            Intent intent = new Intent(SplashActivity.this, Class.forName(debugActivity != null && !debugActivity.equals("") ? debugActivity : "demo.MainActivity"));
            startActivity(intent);
            // Fade transitions replace the default animation; finish removes the splash so the
            // back button does not return to it.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
