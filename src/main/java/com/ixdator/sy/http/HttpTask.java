/*
 * Sends one signed form POST off the main thread and reports the parsed reply to an HttpListener
 * on the main thread. onPreExecute adds app, device and time fields plus a signature to the
 * caller's map. doInBackground posts the map and, on failure, retries once against the shared base
 * address in SyConfig. onPostExecute sorts the JSON reply into success, failure or identity-card
 * callbacks. Each failed attempt may toggle the static SyConfig.draviRelRequestUrl between the
 * primary and backup address, and later tasks read that value when they fail.
 */
package com.ixdator.sy.http;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.ixdator.sy.SyConfig;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.util.StringUtils;
import com.ixdator.sy.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<Void, Void, String> {
    /**
     * Target address; doInBackground may replace it with the backup-host form before the retry, so
     * later log lines show the address actually used.
     */
    private String url;
    /**
     * The caller's map is filled in place by onPreExecute, so the caller's map holds the added
     * fields afterward; a null map is replaced by a new one.
     */
    private Map<String,String> params;
    private HttpListener listener;

    public HttpTask(String url,Map<String,String> params,HttpListener listener){
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Toggles the shared SyConfig.draviRelRequestUrl between primary and backup, but only when this
     * task's host is one of those two.
     */
    protected void reStartSDK(){
        Log.i("SYSDK","reStartSDK");
        // Only tasks aimed at the primary or backup host flip the shared base; a task for any
        // other host leaves it as it is.
        if(!checkSwitch()){
            Log.i("SYSDK","reStartSDK checkSwitch, no need switch~~url="+url);
            return;
        }
        if(SYSDK.isDebug())
        Log.i("SYSDK","reStartSDK checkSwitch, need switch~~url="+url);
        try {
            // Any value other than the primary, including the backup, flips back to the primary;
            // if draviRelRequestUrl is null, equals throws, the catch below logs it and nothing
            // changes.
            if(SyConfig.draviRelRequestUrl.equals(SyConfig.requestUrl)){
                //主地址切换到备用地址
                SyConfig.draviRelRequestUrl = SyConfig.requestBackUrl;
            }else {
                //备用地址切换到主地址
                SyConfig.draviRelRequestUrl = SyConfig.requestUrl;
            }
        }catch (Exception ex){
            Log.i("SYSDK","reStartSDK:"+ex);
        }
    }

    private String switchUrl(String url){
        Uri lastUri = Uri.parse(url);
        if(SYSDK.isDebug())
        Log.i("SYSDK","switchUrl parse lastUri: " + lastUri+"; currentUrl="+SyConfig.draviRelRequestUrl);
        Uri currentUrl = Uri.parse(SyConfig.draviRelRequestUrl);
        if(currentUrl.getHost().equals(lastUri.getHost())) {
            return null;
        }else{
            //keep path, replace current host
            return SyConfig.draviRelRequestUrl+lastUri.getPath();
        }
    }

    /**
     * True when this task's host matches the primary or backup host.
     */
    private boolean checkSwitch(){
        try {
            Uri lastUri = Uri.parse(url);
            String lastHost = lastUri.getHost();

            String[] urls = new String[]{SyConfig.requestUrl, SyConfig.requestBackUrl};
            for (String tmpUrl : urls) {
                Uri currentUrl = Uri.parse(tmpUrl);
                if (currentUrl.getHost().equals(lastHost)) {
                    return true;
                }
            }
            return false;
        }catch (Exception ex){
            // Any parse error counts as a match, so a failed comparison still lets the base
            // address flip.
            return true;
        }
    }

    /**
     * Bound to the main looper so a message sent from the background thread can show the toast;
     * only what == 0, posted after the request finally fails, shows it.
     */
    @SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage( Message msg) {
            int what = msg.what;
            System.out.println("handleMessage,:what"+what);
            if (what == 0) {
                Toast toast = Toast.makeText(SYSDK.getContext(), "网络连接失败,请重新尝试", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            Log.i("SYSDK","HandlerLeak what "+what);
        }
    };

    /**
     * Runs on the main thread before doInBackground, so the listener's onStart fires before any
     * network work.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(listener!=null)
            listener.onStart();

        if(params==null){
            params = new HashMap<String,String>();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SYSDK.getContext());
        // Stored values fall back to "0" when absent and are used only if the caller did not pass
        // regTime or idCard.
        String idcard = prefs.getString("idcard", "0");
        String reg_time = prefs.getString("reg_time", "0");

        params.put("bundleId", SYSDK.getPackageName());
        params.put("versionName", SYSDK.getVersionName());
        params.put("appBuild", SYSDK.getVersionCode()+"");
        params.put("appKey",SYSDK.getAppKey());
        params.put("trackKey",SYSDK.getTrackKey());
        // Device identifiers are added only when SYSDK asks for them.
        if(SYSDK.isNeedGetDeviceId()) {
            Uri tmpUri = Uri.parse(url);
            Log.i("SYSDK","needGetDeviceId get others, url="+tmpUri.getPath());
            params.put("oaid", SYSDK.getOAID());
            Log.i("SYSDK", "oaid init end:" + SYSDK.getOAID());
            params.put("mac", SYSDK.getMAC());
            params.put("imei", SYSDK.getIMEI());
            params.put("androidId", SYSDK.getANDROID());
            params.put("deviceId", SYSDK.getDeviceId());
            Log.i("SYSDK", "deviceId init end:" + SYSDK.getDeviceId());
        }

        params.put("systemVersion", "Android:" + Build.VERSION.RELEASE);
        params.put("os", "0");
        params.put("deviceType", Build.BRAND+Build.MODEL);
        params.put("useagent", Utils.getUserAgent());
        // Whole seconds since the epoch; integer division drops the remainder, e.g. 12345 ms gives
        // 12.
        params.put("time", (System.currentTimeMillis() / 1000L)+"");
        if (!params.containsKey("regTime"))
            params.put("regTime", reg_time);
        if (!params.containsKey("idCard")) {
            params.put("idCard", idcard);
        }
        params.put("channelParam",SYSDK.getChannelParam());
        // The signature is computed last from the full map, so every field put above is in it;
        // anything added after this line would not be.
        params.put("sign", Utils.getParamsSign(params));

        if(SYSDK.isDebug())
        Log.i("SYSDK","url= "+url+", params"+params);
    }

    /**
     * Blocking POST with 5-second connect and read timeouts. Returns the body only on HTTP 200
     * with a non-empty body; any other status, an empty body or a thrown error falls through to
     * reStartSDK, which may flip the shared base, and then returns null.
     */
    private String doRequest(){
        try {
            HttpRequest http = HttpRequest.post(url).header("User-Agent", Utils.getUserAgent()).readTimeout(5000)
                        .connectTimeout(5000).form(params);
            if (http.ok()) {
                String body = http.body();
                if(!TextUtils.isEmpty(body))
                return body;
            }
        }catch (Exception ex){
            Log.i("SYSDK","url="+url+" doInBackground:"+ex);
        }
        //detection url
        reStartSDK();
        return null;
    }

    /**
     * Runs on a worker thread and makes at most two requests.
     */
    @Override
    protected String doInBackground(Void... voids) {
        String result = doRequest();
        if(result==null){
            // reStartSDK in the failed call may already have flipped the base, which is what lets
            // switchUrl find a different host. Trace: url on primary P fails, base P becomes
            // backup B, and the retry goes to B plus the path; if that fails too, the base flips
            // back to P.
            String newUrl = switchUrl(url);
            if(newUrl!=null){
                if(SYSDK.isDebug())
                Log.i("SYSDK","switchUrl success, now doRequest again, newUrl="+newUrl);
                url = newUrl;
                result = doRequest();
            }
        }
        // Reached when both attempts fail, or when the first fails and no other host is available;
        // the toast goes through mHandler because this method runs off the main thread.
        if(result==null){
            Message message = new Message();
            message.what = 0;
            mHandler.sendMessage(message);
        }

        return result;
    }


    /**
     * Runs on the main thread with doInBackground's result.
     */
    @Override
    protected void onPostExecute(String result) {
        if(SYSDK.isDebug())
        Log.i("SYSDK","url = "+url+", result onPostExecute:"+result);
        super.onPostExecute(result);
        // A failed request gives only onFinish, with no onFailure call.
        if (TextUtils.isEmpty(result)) {
            if(listener != null)
                listener.onFinish();
            return;
        }
        try {
            JSONObject jsonData = new JSONObject(result);
            // Expected reply shape is a top-level "result" object holding "ret" plus a top-level
            // "msg": ret "98" goes to onIDCard, "0" to onSuccess with the inner object, and any
            // other ret to onFailure.
            if(jsonData.has("result")) {
                JSONObject json = jsonData.getJSONObject("result");
                String errCode = json.optString("ret");
                if(TextUtils.equals(errCode,"98")){
                    // Here msg is passed unchanged and may be empty; the default text below
                    // applies only to the other branches.
                    if(listener!=null)
                        listener.onIDCard(jsonData.optString("msg"));
                }else{
                    String msg = jsonData.optString("msg");
                    if(StringUtils.isEmpty(msg)) msg = "网络异常，请稍后再试";
                    if(TextUtils.equals(errCode,"0")){
                        if(listener != null)
                            listener.onSuccess(json,msg);
                    }else{
                        if(listener != null){
                            listener.onFailure(errCode,msg);
                        }
                    }
                }
            }else{
                // Without a result object the reply counts as a failure with an empty error code.
                String msg = jsonData.optString("msg");
                if(StringUtils.isEmpty(msg)) msg = "网络异常，请稍后再试";
                if(listener != null)
                    listener.onFailure("",msg);
            }
        } catch (Exception e) {
            // Reached on malformed JSON, a non-object result, or an exception thrown by a listener
            // callback above; it flips the shared base but calls no failure callback, and onFinish
            // still runs below.
            e.printStackTrace();
            Log.i("SYSDK", "onPostExecute Exception:" + e);
            reStartSDK();
        }
        // Reached for every non-empty result, after whichever callback ran.
        if(listener != null)
            listener.onFinish();
    }

}
