/*
 * Static client for the SY platform server. initialize must come first, since it stores the
 * context that the tasks, the preference store and the device getters use. It also asks for device
 * ids and posts the init request, whose success stores channelParam. The verify, order and
 * anti-addiction calls each start a task with the current base URL and the caller's listener.
 * getExtraData and regTrack post directly through HttpUtils. All state is static, so there is one
 * client per process.
 */
package com.ixdator.sy.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixdator.sy.SyConfig;
import com.ixdator.sy.SyPayparam;
import com.ixdator.sy.http.HttpListener;
import com.ixdator.sy.http.HttpUtils;
import com.ixdator.sy.listener.ExtraDataListener;
import com.ixdator.sy.listener.FCMListener;
import com.ixdator.sy.listener.InitSdkListener;
import com.ixdator.sy.listener.InitVerityListener;
import com.ixdator.sy.listener.LoginVerityListener;
import com.ixdator.sy.listener.OrderListener;
import com.ixdator.sy.task.FCMTask;
import com.ixdator.sy.task.InitSdkTask;
import com.ixdator.sy.task.InitVerityTask;
import com.ixdator.sy.task.LoginVerityTask;
import com.ixdator.sy.task.OrderTask;
import com.lanvivia.util.SYMiitHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The SY platform client: each call posts to SyConfig.draviRelRequestUrl + its path. Also keeps
 * the app's keys, the logged-in user, the anti-addiction state and a small key/value store
 * (which also keeps the privacy URLs).
 */
public class SYSDK {
    private static final String TAG = "SYSDK";
    /**
     * Each path is appended to SyConfig.draviRelRequestUrl when its call is made, so the base URL
     * in force at that moment is used; a task already built keeps its URL.
     */
    private static final String PATH_INIT = "/sdkApi/init";
    private static final String PATH_INIT_VERITY = "/sdkApi/initVerity";
    private static final String PATH_LOGIN_VERITY = "/sdkApi/loginVerity";
    private static final String PATH_ORDER = "/sdkApi/order";
    private static final String PATH_FCM = "/sdkApi/fcm";
    private static final String PATH_EXTRA_DATA = "/sdkApi/extraData";
    private static final String PATH_REG_TRACK = "/sdkApi/regTrack";

    /**
     * Set by initialize; prefs(), getPackageName and the version and device getters dereference
     * it, so they throw NullPointerException when called before initialize.
     */
    private static Context mContext;
    private static String appKey = "";
    private static String trackKey = "";
    private static boolean debug;
    private static boolean needGetDeviceId = true;
    /**
     * True until setIsRegReport(false); regTrack checks it on every call.
     */
    private static boolean isRegReport = true;
    private static String userId = "";
    private static String userToken = "";
    /**
     * Last non-empty vip seen by order; "" until then.
     */
    private static String vip = "";
    /** 1 when the anti-addiction rules apply to the player. */
    private static int fcm;
    private static int fcmOnlineLimit;

    /**
     * Stores the context, keys and debug flag before anything else, since the posted init task and
     * every later call read them.
     */
    public static void initialize(Context context, String appKey, String trackKey, boolean debug) {
        mContext = context;
        SYSDK.appKey = appKey;
        SYSDK.trackKey = trackKey;
        SYSDK.debug = debug;
        // The ids delivered here are only logged; getOAID asks SYMiitHelper again when an id is
        // needed.
        SYMiitHelper.getInstance().getDeviceIds(context, new SYMiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                Log.i(TAG, "oaid:" + ids);
            }
        });
        // Posted, so that a setDebugUrl made by the same main-thread call is in force first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // draviRelRequestUrl is read inside run, after the post, which is what lets an
                // earlier setDebugUrl take effect; the init request carries no params of its own.
                new InitSdkTask(mContext, SyConfig.draviRelRequestUrl + PATH_INIT, new HashMap<String, String>(), new InitSdkListener() {
                    @Override
                    public void onSuccess(JSONObject json, String successMsg) {
                        JSONObject data = json.optJSONObject("data");
                        // channelParam is written only when the answer's data has it, so an answer
                        // without it keeps the value stored by an earlier run.
                        if (data != null && data.has("channelParam"))
                            setShareInfo("channelParam", data.optString("channelParam"));
                        Log.i(TAG, "init onSuccess:" + data);
                    }

                    @Override
                    public void onFailure(String errCode, String errorMsg) {
                        // Failure is only logged; getChannelParam keeps returning the earlier
                        // stored value, or "" if there is none.
                        Log.i(TAG, "init onFailure:" + errCode + " " + errorMsg);
                    }

                    @Override
                    public void onFinish() {
                    }
                }).start();
            }
        });
    }

    /** jsonParams: a JSON object whose entries become the form params (cpId, ...). */
    public static void initVerity(String jsonParams, InitVerityListener listener) {
        // Invalid JSON still sends the request, with no params, because toParams logs and returns
        // an empty map.
        new InitVerityTask(mContext, SyConfig.draviRelRequestUrl + PATH_INIT_VERITY, toParams(jsonParams), listener).start();
    }

    /** The login check of a channel account; jsonParams carries cpId, sdkuid and token. */
    public static void loginVerity(String jsonParams, LoginVerityListener listener) {
        new LoginVerityTask(mContext, SyConfig.draviRelRequestUrl + PATH_LOGIN_VERITY, toParams(jsonParams), listener).start();
    }

    public static void order(SyPayparam payparam, OrderListener listener) {
        Map<String, String> params = payparam.getParams();
        // An order without vip leaves the remembered value unchanged, so getVip reports the last
        // order that had one.
        if (!TextUtils.isEmpty(params.get("vip"))) vip = params.get("vip");
        new OrderTask(mContext, SyConfig.draviRelRequestUrl + PATH_ORDER, params, listener).start();
    }

    /** Anti-addiction check for a player of this age who has played playTime minutes today. */
    public static void fcm(String age, String playTime, FCMListener listener) {
        // Both values travel as the strings given; nothing here checks that they are numbers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("age", age);
        params.put("playTime", playTime);
        new FCMTask(mContext, SyConfig.draviRelRequestUrl + PATH_FCM, params, listener).start();
    }

    /** Asks the server for the data named extraParam, with extra as its arguments; success gets the answer's data as JSON text. */
    public static void getExtraData(String extraParam, HashMap<String, String> extra, final ExtraDataListener listener) {
        // Copied so that adding extraParam never changes the caller's map; a null extra sends
        // extraParam alone, and an extraParam key inside extra is overwritten.
        Map<String, String> params = extra == null ? new HashMap<String, String>() : new HashMap<String, String>(extra);
        params.put("extraParam", extraParam);
        HttpUtils.post(SyConfig.draviRelRequestUrl + PATH_EXTRA_DATA, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject json, String msg) {
                // optString gives "" when data is missing, and an object's JSON text when data is
                // an object.
                if (listener != null) listener.success(json.optString("data"));
            }

            @Override
            public void onFailure(String errCode, String errorMsg) {
                // Only the message reaches the listener; errCode is dropped.
                if (listener != null) listener.fail(errorMsg);
            }
        });
    }

    /** Reports a newly registered user, unless the server turned registration reports off. */
    public static void regTrack(String uid) {
        if (!isRegReport) return;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", uid);
        HttpUtils.post(SyConfig.draviRelRequestUrl + PATH_REG_TRACK, params, null);
    }

    /** Points every base URL at url (e.g. the stand-in server); empty leaves them as they are. */
    public static void setDebugUrl(String url) {
        // All three URLs are set so that switching between primary and backup stays on url; null
        // or "" returns before any change.
        if (TextUtils.isEmpty(url)) return;
        SyConfig.requestUrl = url;
        SyConfig.requestBackUrl = url;
        SyConfig.draviRelRequestUrl = url;
    }

    /**
     * Flattens top-level entries into strings: {"cpId":"7","n":1} becomes cpId=7 and n=1, and
     * nested values become their JSON text. Null or invalid JSON yields an empty map.
     */
    private static Map<String, String> toParams(String json) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, object.optString(key));
            }
        } catch (Exception e) {
            Log.i(TAG, "params not JSON:" + json);
        }
        return params;
    }

    public static ShareInfo getShareInfo() {
        // A fresh view on each call; all state lives in the preference file, so two views never
        // disagree.
        return new ShareInfo();
    }

    public static void setShareInfo(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to reads in this
        // process at once.
        prefs().edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs() {
        // One private file holds every stored key: channelParam, deviceId and the privacy URLs.
        return mContext.getSharedPreferences("sysdk_share", Context.MODE_PRIVATE);
    }

    /** Reads the key/value store setShareInfo writes. */
    public static class ShareInfo {
        public String getStringData(String key, String defValue) {
            // defValue is returned only when the key is absent; a stored "" comes back as is.
            return prefs().getString(key, defValue);
        }
    }

    public static boolean isDebug() { return debug; }
    public static Context getContext() { return mContext; }
    public static String getAppKey() { return appKey; }
    public static String getTrackKey() { return trackKey; }
    public static String getVip() { return vip; }
    public static String getUserToken() { return userToken; }
    public static void setUserToken(String token) { userToken = token; }
    public static void setUserId(String id) { userId = id; }
    public static void setIsRegReport(boolean report) { isRegReport = report; }
    public static void setNeedGetDeviceId(boolean need) { needGetDeviceId = need; }
    public static boolean isNeedGetDeviceId() { return needGetDeviceId; }
    public static void setFCM(int state) { fcm = state; }
    public static void setFCMOnlineLimit(int minutes) { fcmOnlineLimit = minutes; }
    // The privacy URLs are kept in the store, so that a later process still answers them.
    public static void setUserUrl(String url) { setShareInfo("userUrl", url); }
    public static void setPrivacyUrl(String url) { setShareInfo("privacyUrl", url); }
    public static void setChildrenUrl(String url) { setShareInfo("childrenUrl", url); }
    public static void setThirdSdkUrl(String url) { setShareInfo("thirdSdkUrl", url); }
    public static void setPrivacyDigestUrl(String url) { setShareInfo("privacyDigestUrl", url); }
    /**
     * These return null when the matching setter was never called.
     */
    public static String getUserUrl() { return getShareInfo().getStringData("userUrl", null); }
    public static String getPrivacyUrl() { return getShareInfo().getStringData("privacyUrl", null); }
    public static String getChildrenUrl() { return getShareInfo().getStringData("childrenUrl", null); }
    public static String getThirdSdkUrl() { return getShareInfo().getStringData("thirdSdkUrl", null); }
    public static String getPrivacyDigestUrl() { return getShareInfo().getStringData("privacyDigestUrl", null); }

    /** The channel the server attributed this device to at init, "" before. */
    public static String getChannelParam() {
        return getShareInfo().getStringData("channelParam", "");
    }

    public static String getPackageName() {
        return mContext.getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        // Missing package info or a missing versionName gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        // 0 when the package info can't be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOAID() {
        return SYMiitHelper.getInstance().getOaid();
    }

    public static String getANDROID() {
        // ANDROID_ID from the secure settings; null becomes "".
        return orEmpty(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** "" when the platform refuses it to the app. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            // Without the phone-state permission getDeviceId throws SecurityException, which the
            // catch turns into "", as orEmpty does with a null id.
            return orEmpty(((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** "" when the platform refuses it to the app. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMAC() {
        try {
            WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, including a missing Wi-Fi service or connection info, ends in the catch
            // and gives "".
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /** A random id made on first use and kept in preferences. */
    public static String getDeviceId() {
        String id = getShareInfo().getStringData("deviceId", "");
        // A stored "" also counts as missing; once saved, the UUID is returned on every later call
        // until the app's data is cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            setShareInfo("deviceId", id);
        }
        return id;
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
