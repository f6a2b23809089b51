/*
 * Adapts SYMiitHelper.IOaidBase to the MSA SDK build that has JLibrary. initOaid runs
 * JLibrary.InitEntry. instance starts MdidSdkHelper.InitSdk with this object as the identifier
 * listener. The SDK then calls OnSupport, which reads the OAID and hands it to the adapter that
 * instance stored in _listener.
 */
package com.lanvivia.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class SYMiitHelper1013 implements IIdentifierListener, SYMiitHelper.IOaidBase{

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    private final String TAG = "SYSDK";

    /**
     * Replaced on every getDeviceIds(Context, AppIdsUpdater) call; OnSupport reports to whichever
     * listener is current.
     */
    private AppIdsUpdater _listener;
    private Context mContext;
    private static SYMiitHelper1013 _instance;

    private SYMiitHelper.HttpRequestListener _httpRequestListener;

    private boolean isOnSupport = false;

    public SYMiitHelper1013() {
    }

    public SYMiitHelper1013(AppIdsUpdater callback) {
        this._listener = callback;
    }

    /**
     * 初始化JLibrary
     */
    @Override
    public void initOaid(Context context){
        try{
            JLibrary.InitEntry(context);
        }catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "SYMiitHelper1013 initOaid error:" + e);
        }
    }

    public static SYMiitHelper1013 getInstance() {
        if (null == _instance) {
            _instance = new SYMiitHelper1013();
        }

        return _instance;
    }



    /**
     * Logs InitSdk's return code and the milliseconds it took; the OAID arrives through OnSupport,
     * not through the return value.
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
        // Registers this object as the listener; the int result is only logged.
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    private int DirectCall(Context cxt){
        return 0;
    }


    /**
     * 回调返回数据
     */
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {

        // With no supplier nothing is reported, which leaves SYMiitHelper's timeout to send "".
        if (_supplier == null) {
            Log.i(TAG, "OnSupport _supplier is null");
            return;
        }

        isOnSupport = true;

        // Passed on unchecked; SYMiitHelper's wrapper decides whether it is valid.
        String oaid = _supplier.getOAID();
        Log.i(TAG, "SYMiitHelper1013 OnSupport getOAID=" + oaid);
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
            Log.i(TAG, "SYMiitHelper1013 getDeviceIds error:" + e);
            // Exceptions from InitSdk become "", so the caller is still answered.
            _listener.OnIdsAvalid("");
        }
    }

    @Override
    public void instance(final Context context, final SYMiitHelper.AppIdsUpdater appIdsUpdater,
                         SYMiitHelper.HttpRequestListener httpRequestListener) {
        Log.i(TAG, "SYMiitHelper1013 instance start~~");
        // Wraps appIdsUpdater so a null updater is skipped rather than called.
        getDeviceIds(context, new SYMiitHelper1013.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                if(appIdsUpdater != null)
                    appIdsUpdater.OnIdsAvalid(ids);
            }
        });
    }
}
