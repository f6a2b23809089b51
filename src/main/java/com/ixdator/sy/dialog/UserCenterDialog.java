/*
 * Shows a full-height WebView dialog that loads a signed user-center page, built from SDK account
 * values plus the given server and role ids. The constructor configures the WebView in two passes
 * (configWebview, then doWebview), registers two JavaScript bridges, stores the page address in
 * the static mainUrl, loads it, and sizes the window by orientation. Page script can ask to reload
 * that address through mHandler on the main thread, close the dialog, or toggle the progress bar.
 * Image uploads go through a system chooser started on the host Activity. The pending WebView
 * callback waits in static fields until the static onActivityResult gets the chooser's result and
 * hands it back.
 */
package com.ixdator.sy.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixdator.sy.SyConfig;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.util.NotchUtils;
import com.ixdator.sy.util.ResourceUtils;
import com.ixdator.sy.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Window sizing, the image chooser and the sysdk bridge all cast mContext to Activity, so the
 * dialog expects an Activity context.
 */
public class UserCenterDialog  extends BaseDialog {

    private static final String TAG = "SYSDK";
    private WebView mWebView;
    /**
     * Static, so it is shared by every instance: it holds the address built by the most recently
     * constructed dialog, and that is what the handler reloads.
     */
    private static String mainUrl;
    /**
     * onActivityResult compares against this code, so results from the host's other activities are
     * ignored.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 10001;
    /**
     * The two pending chooser callbacks are static so the static onActivityResult can reach them;
     * each is set when the page opens a chooser and cleared once a result is delivered.
     */
    private static ValueCallback<Uri> uploadMessage;
    private static ValueCallback<Uri[]> uploadMessageAboveL;
    private ProgressBar mProgressBar;

    public UserCenterDialog(Context context,String serverId,String roleId) {
        super(context, false);

        Log.i(TAG,"UserCenterDialog init----");

        setContentView(ResourceUtils.getLayoutId(this.mContext,"dravirel_sdk_diglog_usercenter"));
        setCanceledOnTouchOutside(false);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        mWebView = findViewById(ResourceUtils.getId(this.mContext,"usercenter_webview"));
        mProgressBar = findViewById(ResourceUtils.getId(this.mContext,"usercenter_load"));
        configWebview();

        String url ="";
        // Each value goes through URLEncoder in mapToURL, so serverId and roleId may contain
        // characters that are not URL-safe.
        Map<String, String> urlParam = new HashMap<>();
        urlParam.put("appKey", SYSDK.getAppKey());
        urlParam.put("trackKey", SYSDK.getTrackKey());
        urlParam.put("serverId",serverId);
        urlParam.put("roleId",roleId);
        urlParam.put("vip",SYSDK.getVip());
        urlParam.put("systemVersion","Android:" + Build.VERSION.RELEASE);
        urlParam.put("deviceType",Build.BRAND + Build.MODEL);
        urlParam.put("token", SYSDK.getUserToken());
        // Seconds, not milliseconds: for example, 12345678 ms gives "12345".
        long time = System.currentTimeMillis() / 1000;
        urlParam.put("time",time + "");
        // The sign is computed over every other parameter, time included, and only then added to
        // the map, so it is not part of its own input but still ends up in the query string.
        urlParam.put("sign", Utils.getParamsSign(urlParam));

        StringBuffer sb = mapToURL(urlParam);
        // The final address is requestUrl + "/userApi/userIndex?" + the sorted, encoded pairs.
        url += SyConfig.requestUrl  + "/userApi/userIndex?";
        url += sb.toString();

        // Runs after configWebview so its listener and settings replace the earlier ones, and
        // before loadUrl so both bridges and the chrome client exist when the page first runs.
        doWebview();
        if (SYSDK.isDebug()) {
            Log.i(TAG,"user center load url:" + url);
        }

        mainUrl = url;
        mWebView.loadUrl(url);
        setWindow(context);
    }

    @SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Log.i(TAG, "handleMessage,:what" + what);
            if (what == 0) {
                Log.i(TAG, "handleMessage, reloadMain url: " + mainUrl);
                if(mainUrl == null || null == mWebView){
                    return;
                }
                mWebView.loadUrl(mainUrl);
            }

            Log.i(TAG,"HandlerLeak what " + what);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mContext == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager im = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean result = false;
            View focusView = getCurrentFocus();
            if (focusView != null) {
                result = im.hideSoftInputFromWindow(focusView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

            if (!result) {
                dismiss();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Exposed to the page as "mysdk": close and back both reload mainUrl instead of navigating or
     * closing, while mainClose dismisses the dialog.
     */
    private class  SyJsInteraction {
        @JavascriptInterface
        public void close() {
            Log.i(TAG,"UserCenterDialog click close~~~");
            reloadMain();
        }

        @JavascriptInterface
        public void back() {
            Log.i(TAG,"UserCenterDialog click back~~~");
            reloadMain();
        }

        @JavascriptInterface
        public void mainClose() {
            Log.i(TAG,"UserCenterDialog click mainClose~~~");
            dismiss();
        }
    }

    /**
     * Posts message 0 instead of calling loadUrl directly, because JavascriptInterface methods are
     * invoked on a WebView background thread, not the UI thread.
     */
    private void  reloadMain() {
        Log.i(TAG,"user center reloadMain url:" + mainUrl);

        Message message = new Message();
        message.what = 0;
        mHandler.sendMessage(message);
    }

    /**
     * Sizing depends on orientation: in landscape, a full-height side panel at 40% of the screen
     * width on the left; in portrait, full screen anchored to the bottom. Any failure is logged
     * and leaves the window as the layout set it.
     */
    private void setWindow(Context context) {
        try {
            Window window = this.getWindow();
            if (window == null) return;

            WindowManager.LayoutParams lp = window.getAttributes();
            if(lp == null) return;

            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight =dm.heightPixels;

            int orientation=context.getResources().getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    // For example, a 2400-pixel-wide screen gives a 960-pixel-wide panel.
                    lp.width = (int)(screenWidth * (0.4));
                    lp.gravity = Gravity.LEFT;//设置侧划效果
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    // Defaults to true, so the white background is applied when mContext is null
                    // or notch detection throws, including a ClassCastException when mContext is
                    // not an Activity.
                    boolean notch = true;
                    if (this.mContext != null) {
                        try {
                            notch = NotchUtils.isNotchPhone((Activity) this.mContext);
                        } catch (Exception e) {
                        }
                    }
                    if (notch) getWindow().setBackgroundDrawableResource(android.R.color.white);
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.gravity = Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
        } catch(Exception e) {
            Log.i(TAG,"UserCenterDialog Exception=" + e);
        }
    }

    @Override
    public void show() {
        Log.i(TAG,"UserCenterDialog show");
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.i(TAG,"UserCenterDialog dismiss");
    }

    @SuppressLint("AddJavascriptInterface")
    private void doWebview() {
        if (mWebView == null) return;

        try {
            mWebView.addJavascriptInterface(new SyJsInteraction(), "mysdk");

            WebSettings websetting = this.mWebView.getSettings();
            //支持HTML的“视口”标签或使用wide视口模式
            websetting.setUseWideViewPort(true);

            //支持缩放比例，参数为true时，支持可以把WebView调整到适合的比例，
            //比如设置true就像常常看到的网站页面缩放一样，适应不同分辨率的屏幕
            websetting.setLoadWithOverviewMode(true);
            this.mWebView.getSettings().setJavaScriptEnabled(true);

            // Replaces the listener set in configWebview, and like it consumes long presses, since
            // setting any listener makes the view long-clickable again.
            this.mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // Every file-chooser variant stores its callback in a static field and opens the same
            // image chooser; the answer arrives later through onActivityResult.
            this.mWebView.setWebChromeClient(new WebChromeClient(){
                // For Android < 3.0
                public void openFileChoooser(ValueCallback<Uri> valueCallback) {
                    Log.i(TAG,"UserCenterDialog Webview setWebChromeClient openFileChoooser < 3.0");
                    uploadMessage = valueCallback;
                    openImageChooserActivity();
                }

                // For Android 3.0+
                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    Log.i(TAG,"UserCenterDialog Webview setWebChromeClient openFileChoooser >= 3.0");
                    uploadMessage = valueCallback;
                    openImageChooserActivity();
                }

                //For Android 4.1
                @Override
                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    Log.i(TAG,"UserCenterDialog Webview setWebChromeClient openFileChoooser >= 4.1");
                    uploadMessage = valueCallback;
                    openImageChooserActivity();
                }

                // For Android 5.0+
                @Override
                public boolean onShowFileChooser(
                        WebView webView, ValueCallback<Uri[]> filePathCallback,
                        FileChooserParams fileChooserParams) {
                    Log.i(TAG,"UserCenterDialog Webview setWebChromeClient openFileChoooser >= 5.0");

                    uploadMessageAboveL = filePathCallback;
                    openImageChooserActivity();
                    // Returning true tells WebView that the app now owns filePathCallback and will
                    // call it with the result.
                    return true;
                }

                /**
                 * 输出网页中JS的控制台信息
                 * @param message   提示信息
                 * @param lineNumber    错误行数
                 * @param sourceID      错误文件路径，一般为当前网页的 url
                 */
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    Log.d(TAG, "WebviewJs 控制台输出：\r\n" + message + " -- From line "
                            + lineNumber + " of " + sourceID);
                }
            });
        } catch (Exception e) {
            Log.i(TAG,"UserCenterDialog Webview setWebChromeClient Exception=" + e);
        }

    }

    /**
     * Static entry point for the chooser result. It ignores other request codes, and does nothing
     * when no callback is pending.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG,"UserCenterDialog onActivityResult~~~requestCode=" + requestCode);
        if(requestCode != FILE_CHOOSER_RESULT_CODE) return;
        if (null == uploadMessage && null == uploadMessageAboveL) return;

        try {
            // Only used for the single-Uri callback: null when the user cancelled or no Intent
            // came back.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            // When both callbacks are pending, the array callback takes precedence and the
            // single-Uri callback keeps waiting.
            if(uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if(uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                // Cleared after delivery so a later chooser result cannot reach a callback that
                // has already been answered.
                uploadMessage = null;
            }
        } catch (Exception e) {
            Log.i(TAG,"UserCenterDialog onActivityResult Exception=" + e);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Builds the Uri array for the array callback: null on cancel or with no Intent, otherwise the
     * clip items or the single data Uri.
     */
    private static void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // Checked after clipData, so when both are present the data string wins and the
                // result holds just that one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared after delivery, so a repeated result with the same code is dropped by the null
        // check above.
        uploadMessageAboveL = null;
    }

    /**
     * The chooser is started on the host Activity with FILE_CHOOSER_RESULT_CODE, so its result
     * only reaches the WebView if that Activity passes it to UserCenterDialog.onActivityResult.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        if (this.mContext != null) {
            ((Activity) this.mContext).startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
        }
    }


    /**
     * Produces key=value pairs joined by "&", with keys in sorted order and values URL-encoded as
     * UTF-8; for example, {b=2, a=x y} becomes "a=x+y&b=2".
     */
    private  StringBuffer  mapToURL(Map<String , String>  paramMap) {
        StringBuffer sb=new StringBuffer();

        List<String> keySet = new ArrayList<>(paramMap.keySet());
        Collections.sort(keySet);
        for(int i = 0;i< paramMap.size(); i++) {
            try {
                sb.append("&");
                sb.append(keySet.get(i));
                sb.append("=");
                sb.append(URLEncoder.encode(paramMap.get(keySet.get(i)), "UTF-8"));
            } catch (UnsupportedEncodingException e) {

            }
        }

        // Drops the "&" written before the first pair; for an empty map the buffer stays empty,
        // because delete stops at the buffer's length.
        sb.delete(0,1);
        return  sb;
    }

    private void configWebview()
    {
        mWebView.getSettings().setJavaScriptEnabled(true);
        //支持HTML的“视口”标签或使用wide视口模式
        mWebView.getSettings().setUseWideViewPort(true);
        //支持缩放比例，参数为true时，支持可以把WebView调整到适合的比例，
        //比如设置true就像常常看到的网站页面缩放一样，适应不同分辨率的屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //设置WebView不使用缓存，只从网络加载
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //垂直滚动条不显示
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                Log.i(TAG,"onLongClick");
                return true;
            }

           });
           mWebView.setLongClickable(false);

        // Exposed to the page as "sysdk"; unlike "mysdk", it only controls the progress bar.
        mWebView.addJavascriptInterface(new SYJavascriptInterface((Activity) mContext), "sysdk");
        mWebView.setWebViewClient(new WebViewClient()
        {
            // weixin: 链接不在WebView中加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Returning true means WebView does not load weixin: links, and nothing else is
                // done with them, so such links simply go nowhere.
                if (url.startsWith("weixin:")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Runs after every finished page, reloads included, so the bar is hidden even if
                // the page never calls hideLoading.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The page can show and hide mProgressBar at will; the change is posted through runOnUiThread
     * because bridge calls arrive off the UI thread.
     */
    public class SYJavascriptInterface {
        private Activity activity;
        public SYJavascriptInterface(Activity context) {
            this.activity = context;
        }
        @JavascriptInterface
        public void showLoading() {
            if (mProgressBar != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        @JavascriptInterface
        public void hideLoading() {
            if (mProgressBar != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
            }

        }
    }
}
