/*
 * Looks up the OAID through the DeviceID library and serves as the fallback when the MSA-based
 * path gives no valid value. getDeviceIds answers from the "MyCnOaidCache" preference when it
 * holds a valid OAID. Otherwise it asks DeviceID.getOAID and caches a valid result. Results reach
 * the listener in _listener, which each getDeviceIds call replaces.
 */
package com.lanvivia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

public class CnOaidHelper {

    public interface AppIdsUpdaterCnOaid {
        void OnIdsAvalid(String ids);
    }

    private static CnOaidHelper _instance;

    private final String TAG = "SYSDK";

    private AppIdsUpdaterCnOaid _listener;
    private Context mContext;

    /**
     * Static, so shared by all instances; it is kept apart from SYMiitHelper's own myOaid.
     */
    private static String myOaid;

    private String myOaidCacheKey = "MyCnOaidCache";

    public CnOaidHelper() {
    }

    public CnOaidHelper(AppIdsUpdaterCnOaid callback) {
        this._listener = callback;
    }

    public void initOaid(Context context){

    }

    /**
     * 保存oaid缓存
     */
    private void setOaidCache(Context cxt, String oaid) {
        // Updates myOaid before the context and validity checks, so an invalid value can still
        // become myOaid. Only a valid OAID is persisted.
        if(myOaid == null || myOaid.equals("")){
            myOaid = oaid;
        }

        if(cxt == null)
            return;

        if(!checkOaidValid(oaid))
            return;

        SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(cxt).edit();
        mEditor.putString(myOaidCacheKey, oaid);
        mEditor.commit();
    }

    /**
     * 取出oaid缓存
     */
    private String getOaidCache(Context cxt) {
        if(cxt == null)
            return "";
        SharedPreferences myInfos = PreferenceManager.getDefaultSharedPreferences(cxt);
        return myInfos.getString(myOaidCacheKey, "");
    }

    public static CnOaidHelper getInstance() {
        if (null == _instance) {
            _instance = new CnOaidHelper();
        }

        return _instance;
    }

    public void getDeviceIds(Context cxt, AppIdsUpdaterCnOaid appIdsUpdater) {
        mContext = cxt;
        _listener = appIdsUpdater;
        try {
            String oaid = getOaidCache(cxt);
            // A valid cached OAID answers at once and skips the library call.
            if(checkOaidValid(oaid)){
                Log.i(TAG, "CnOaidHelper getDeviceIds getOaidCache =" + oaid);
                myOaid = oaid;
                _listener.OnIdsAvalid(oaid);
                return;
            }

            // Asynchronous: getDeviceIds can return before either callback runs.
            DeviceID.getOAID(cxt, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // The raw result goes to the listener whether or not it is valid; setOaidCache
                    // only decides whether to persist it.
                    setOaidCache(cxt, result);
                    if(_listener != null)
                        _listener.OnIdsAvalid(result);
                }
                @Override
                public void onOAIDGetError(Exception error) {
                    Log.i(TAG, "CnOaidHelper getDeviceIds onOAIDGetError:" + error);
                    _listener.OnIdsAvalid("");
                }
            });

        } catch (Exception e) {
            Log.i(TAG, "CnOaidHelper getDeviceIds error:" + e);
            _listener.OnIdsAvalid("");
        }
    }

    /**
     * Null, empty and the all-zero OAID count as invalid.
     */
    private boolean checkOaidValid(String oaid){
        return !(oaid == null || oaid.equals("") ||
                oaid.equals("00000000-0000-0000-0000-000000000000"));
    }

}
