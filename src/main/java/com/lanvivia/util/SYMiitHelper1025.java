/*
 * Adapts SYMiitHelper.IOaidBase to the MSA SDK build with MainMdidSdk, whose listener types live
 * in com.bun.miitmdid.interfaces. initOaid does nothing here. instance registers this object
 * through MdidSdkHelper.InitSdk, and OnSupport forwards the supplier's OAID to the adapter stored
 * in _listener.
 */
package com.lanvivia.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class SYMiitHelper1025 implements IIdentifierListener, SYMiitHelper.IOaidBase{

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final String TAG = "SYSDK";

    /**
     * Replaced on every getDeviceIds(Context, AppIdsUpdater) call; OnSupport reports to the
     * current one.
     */
    private AppIdsUpdater _listener;
    private Context mContext;
    private static SYMiitHelper1025 _instance;

    private SYMiitHelper.HttpRequestListener _httpRequestListener;

    private boolean isOnSupport = false;

    public SYMiitHelper1025() {
    }

    public SYMiitHelper1025(AppIdsUpdater callback) {
        this._listener = callback;
    }

    @Override
    public void initOaid(Context context){

    }

    public static SYMiitHelper1025 getInstance() {
        if (null == _instance) {
            _instance = new SYMiitHelper1025();
        }

        return _instance;
    }



    /**
     * Logs InitSdk's return code and elapsed milliseconds; the OAID itself comes through
     * OnSupport.
     */
    public void getDeviceIds(Context cxt) {
        mContext = cxt;
        long timeb = System.currentTimeMillis();

        int nres = CallFromReflect(cxt);
        Log.i(TAG, "getDeviceIds nres:" + nres);
        long timee = System.currentTimeMillis();
        long offset = timee - timeb;
        Log.d(TAG, "return value: " + String.valueOf(nres) + "," + offset);
    }

    private int CallFromReflect(Context cxt) {
        Log.i(TAG, "CallFromReflect");
        // The int result is only logged by the caller.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt){
        return 0;
    }


    /**
     * 回调返回数据
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        // A null supplier means no callback from here, so SYMiitHelper's 5 s timeout supplies "".
        if (_supplier == null) {
            Log.i(TAG, "OnSupport _supplier is null");
            return;
        }

        isOnSupport = true;

        // Forwarded unchecked; SYMiitHelper's wrapper tests validity and caches it.
        String oaid = _supplier.getOAID();
        Log.i(TAG, "SYMiitHelper1025 OnSupport getOAID=" + oaid);
        if (null != _listener) {
            _listener.OnIdsAvalid(oaid);
        }
    }

    public void setHttpRequestListener(SYMiitHelper.HttpRequestListener httpListener) {
        _httpRequestListener = httpListener;
    }

    public void getDeviceIds(Context cxt, AppIdsUpdater appIdsUpdater) {
        mContext = cxt;
        _listener = appIdsUpdater;

        try {
            getDeviceIds(cxt);
        } catch (Exception e) {
            Log.i(TAG, "SYMiitHelper getDeviceIds error:" + e);
            // An exception from InitSdk is reported as "" so the caller still gets an answer.
            _listener.OnIdsAvalid("");
        }
    }

    @Override
    public void instance(final Context context, final SYMiitHelper.AppIdsUpdater appIdsUpdater,
                         SYMiitHelper.HttpRequestListener httpRequestListener) {
        Log.i(TAG, "SYMiitHelper1025 instance start~~");
        // Wraps appIdsUpdater so a null updater is skipped rather than called.
        getDeviceIds(context, new SYMiitHelper1025.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                if(appIdsUpdater != null)
                    appIdsUpdater.OnIdsAvalid(ids);
            }
        });
    }
}
