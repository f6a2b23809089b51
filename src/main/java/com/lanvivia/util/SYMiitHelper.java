/*
 * Gets the device OAID. getDeviceIds first answers from the "MyOaidCache" preference. Otherwise it
 * picks an MSA SDK helper by probing classes through reflection and asks it, with a 5 s
 * main-thread timeout. Every outcome, including the timeout and errors, goes through the wrapper
 * _listener, which caches a valid OAID and passes it to the caller, or hands off to CnOaidHelper
 * and passes on its answer. setHttpRequestListener must come before a lookup for the helper's
 * requests to be forwarded; initOaid gives the chosen helper its set-up call.
 */
package com.lanvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class SYMiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    /**
     * Implemented by the helpers that getIOaidInstance creates by class name, so this class holds
     * no direct reference to them.
     */
    public interface IOaidBase {
        void initOaid(Context context);
        void instance(final Context context, final AppIdsUpdater appIdsUpdater, final HttpRequestListener httpRequestListener);
    }

    private final String TAG = "SYSDK";

    /**
     * The caller's listener, replaced by each getDeviceIds call and read only when a result
     * arrives, so an earlier lookup's result reaches the latest caller.
     */
    private AppIdsUpdater _listenerOutter;
    private AppIdsUpdater _listener;

    private Context mContext;
    private static SYMiitHelper _instance;

    private HttpRequestListener _httpRequestListener;

    private IOaidBase _iOaidBase;

    /**
     * Non-null while a 5 s timeout is scheduled; the timeout's runnable nulls it.
     */
    private Handler lastHandler;

    /**
     * Set by a result, including the timeout's "". Each lookup clears it, so the 5 s timeout
     * reports when that lookup gets no result.
     */
    private boolean isOnSupport = false;

    private String myOaidCacheKey = "MyOaidCache";
    /**
     * Static: holds the first valid OAID stored by setOaidCache in this process, or "" after
     * clearOaidCache.
     */
    private static String myOaid;

    public SYMiitHelper() {
    }

    /**
     * 初始化JLibrary
     */
    public void initOaid(Context context){

        // Null when a valid OAID is already cached, so no SDK set-up happens then.
        IOaidBase iSDK = getIOaidInstance(context);
        if(iSDK != null){
            iSDK.initOaid(context);
        }
    }

    public static SYMiitHelper getInstance() {
        if (null == _instance) {
            _instance = new SYMiitHelper();
        }

        return _instance;
    }

    public void setHttpRequestListener(HttpRequestListener httpListener) {
        _httpRequestListener = httpListener;
    }

    public void getDeviceIds(final Context cxt,final AppIdsUpdater appIdsUpdater) {
        mContext = cxt;
        _listenerOutter = appIdsUpdater;
        isOnSupport = false;

        _listener = new AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                Log.i(TAG, "SYMiitHelper getDeviceIds oaid:" + ids);
                isOnSupport = true;
                // A valid result is cached and passed on. An invalid or empty one, including the
                // timeout's "", starts the CnOaidHelper lookup instead.
                if (checkOaidValid(ids)) {
                    setOaidCache(cxt, ids);
                    if(_listenerOutter != null)
                        _listenerOutter.OnIdsAvalid(ids);
                }else{
                    Log.i(TAG, "SYMiitHelper getDeviceIds oaid empty, now try use cnoaid~~");
                    try {
                        CnOaidHelper.getInstance().getDeviceIds(cxt, new CnOaidHelper.AppIdsUpdaterCnOaid() {
                            @Override
                            public void OnIdsAvalid(String ids) {
                                Log.i(TAG, "SYMiitHelper getDeviceIds use cnoaid result: " + ids);
                                // CnOaidHelper's answer is passed on even when invalid;
                                // setOaidCache stores it only if valid.
                                setOaidCache(cxt, ids);
                                if(_listenerOutter != null)
                                    _listenerOutter.OnIdsAvalid(ids);
                            }
                        });
                    }catch (Throwable e) {
                        // Catching Throwable also covers Errors such as NoClassDefFoundError,
                        // which Exception would miss.
                        Log.i(TAG, "SYMiitHelper CnOaidHelper getDeviceIds Throwable: " + e);
                        _listenerOutter.OnIdsAvalid("");
                    }
                }
            }
        };

        try {
            String oaid = getOaidCache(cxt);
            // A cached OAID still goes through _listener, so the caller is answered the same way
            // as after a lookup.
            if(checkOaidValid(oaid)){
                _listener.OnIdsAvalid(oaid);
                return;
            }

            IOaidBase iSDK = getIOaidInstance(cxt);
            if(iSDK != null){
                // A timeout is scheduled only when none is pending, so overlapping calls share
                // one. If no SDK answer comes within 5000 ms, isOnSupport stays false, _listener
                // gets "", and the CnOaidHelper fallback starts.
                if(lastHandler == null) {
                    lastHandler = new Handler(Looper.getMainLooper());
                    lastHandler.postDelayed(new Runnable(){
                        public void run(){
                            lastHandler = null;
                            if(!isOnSupport){
                                // 通知
                                _listener.OnIdsAvalid("");
                            }
                        }
                    }, 5000);
                }
                iSDK.instance(cxt, new AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String ids) {
                        // Reads _listener when the SDK answers, not when the lookup started.
                        _listener.OnIdsAvalid(ids);
                    }
                }, new HttpRequestListener() {
                    @Override
                    public void onRequest(Map<String,String> params, OaidHttpListener oaidHttpListener) {
                        Log.i(TAG, "SYMiitHelper HttpRequestListener onRequest start~~");
                        // Requests from the helper are dropped when no listener was set.
                        if(_httpRequestListener != null)
                            _httpRequestListener.onRequest(params, oaidHttpListener);
                    }
                });
            }else{
                // No helper could be created, so "" is reported to trigger the fallback.
                _listener.OnIdsAvalid("");
            }
        } catch (Exception e) {
            Log.i(TAG, "SYMiitHelper getDeviceIds error:" + e);
            _listener.OnIdsAvalid("");
        }
    }

    private IOaidBase getIOaidInstance(Context context){
        // Returns null when a valid OAID is cached. Otherwise it returns the memoised helper, or
        // the first one it can build, probing 1025, then 1013, then the Cert helper. A failed
        // build leaves _iOaidBase null, so the next call probes again.
        String oaid = getOaidCache(context);
        if(checkOaidValid(oaid))
            return null;

        if(_iOaidBase != null)
            return _iOaidBase;

        try {
            Log.i(TAG, "SYMiitHelper getIOaidInstance start~~");
            if(has1025()) {
                Class<?> clazz = Class.forName("com.lanvivia.util.SYMiitHelper1025");
                _iOaidBase = (IOaidBase) clazz.newInstance();
                Log.i(TAG, "SYMiitHelper getIOaidInstance use SYMiitHelper1025~~");
            }else if(has1013()) {
                Class<?> clazz = Class.forName("com.lanvivia.util.SYMiitHelper1013");
                _iOaidBase = (IOaidBase) clazz.newInstance();
                Log.i(TAG, "SYMiitHelper getIOaidInstance use SYMiitHelper1013~~");
            }else{
                // throws if the MSA SDK interfaces are missing
                Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                Class<?> clazz = Class.forName("com.lanvivia.util.SYMiitHelperCert");
                _iOaidBase = (IOaidBase) clazz.newInstance();
                Log.i(TAG, "SYMiitHelper getIOaidInstance use SYMiitHelperCert~~");
            }
        }catch (Exception e) {
            Log.i(TAG, "SYMiitHelper getIOaidInstance Exception: " + e);
        }
        return _iOaidBase;
    }

    private boolean has1025() {
        try {
            // The presence of this class selects SYMiitHelper1025; Class.forName throws
            // ClassNotFoundException when it is absent.
            Class<?> cls = Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Log.i(TAG, "SYMiitHelper has1025 class: " + cls.getName());
            return true;
        }catch (Exception e) {
            Log.i(TAG, "SYMiitHelper has1025 Exception: " + e);
            return false;
        }
    }


    private boolean has1013() {
        try {
            Class<?> cls = Class.forName("com.bun.miitmdid.core.JLibrary");
            Log.i(TAG, "SYMiitHelper has1013 class: " + cls.getName());
            return true;
        }catch (Exception e) {
            Log.i(TAG, "SYMiitHelper has1013 Exception: " + e);
            return false;
        }
    }


    /**
     * 保存oaid缓存
     */
    public void setOaidCache(Context cxt, String oaid) {
        if(cxt == null)
            return;

        if(!checkOaidValid(oaid))
            return;

        // Set only when empty, so myOaid keeps the first valid OAID while later ones still
        // overwrite the preference.
        if(myOaid == null || myOaid.equals("")){
            myOaid = oaid;
        }

        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        mEditor.putString(myOaidCacheKey, oaid);
        mEditor.commit();
    }

    /**
     * 取出oaid缓存
     */
    public String getOaidCache(Context cxt) {
        if(cxt == null)
            return "";
        SharedPreferences myInfos = PreferenceManager.getDefaultSharedPreferences(cxt);
        return myInfos.getString(myOaidCacheKey, "");
    }

    /**
     * 清除oaid缓存
     */
    public void clearOaidCache(Context cxt) {

        // Resetting myOaid lets the next valid setOaidCache set it again.
        myOaid = "";
        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        mEditor.putString(myOaidCacheKey, "");
        mEditor.commit();
        Log.i(TAG, "clearOaidCache end~~");
    }


    public String getOaid() {

        if(myOaid == null)
            myOaid = "";

        return myOaid;
    }

    private boolean checkOaidValid(String oaid){
        return !(oaid == null || oaid.equals("") ||
                oaid.equals("00000000-0000-0000-0000-000000000000"));
    }

    public String getOaidReal() {

        // Unlike getOaid, this also returns "" for the all-zero value.
        if(!checkOaidValid(myOaid))
            return "";

        return myOaid;
    }

    /**
     * Given to HttpRequestListener.onRequest by whoever issues a request, so that it receives the
     * outcome.
     */
    public interface OaidHttpListener {
        public void onSuccess(JSONObject response, String ids);
        public void onFailure(String code, String msg);
        public void onFinish();
    }

    public interface HttpRequestListener {
        void onRequest(Map<String, String> params, OaidHttpListener oaidHttpListener);
    }
}
