/*
 * Holds the SDK's shared state and logic. The Application loads the parameters; the game then
 * calls init with its activity, which creates the plug-ins, posts the custom-config load and
 * starts the SY platform check. Init completes only after the check succeeds and, when a channel
 * called setNeedInitFinish, after its later setInitFinish. Login runs from login through the
 * channel plug-in to accountToken, an account check on the main thread and verifyAccount, which
 * hands the token to the user plug-in and on to the game's listener. Activity lifecycle events are
 * fanned out to every registered callback.
 */
package com.dravirel.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.PrivacyListener;
import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.plugin.Analytics;
import com.dravirel.sdk.plugin.Help;
import com.dravirel.sdk.utils.MarketUtils;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.ixdator.sy.api.SYSDK;
import com.suyousdk.SyPay;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The SDK's state and logic; games reach it as SySdk.getInstance().
 */
public class SDK {
    private static final String TAG = Constants.DEBUG_LOGTAG;
    /**
     * How long a started login keeps a second one out.
     */
    private static final long LOGIN_BUSY_MS = 3000;

    /**
     * Created once with the object. loadSDKParams fills it and applyCustomConfig overwrites
     * entries later, so for each key the last write wins.
     */
    private final SDKParams sdkParams = new SDKParams();
    /**
     * Grows with every setActivityCallback. No entry is ever removed and duplicates are not
     * skipped, so a callback registered twice receives each event twice.
     */
    private final List<IActivityCallback> activityCallbacks = new ArrayList<>();
    /**
     * The application context set by loadSDKParams; getAppContext falls back to it before init.
     */
    private Context appContext;
    /**
     * The game activity from init; replaced on every call to init.
     */
    private Activity context;
    private SySdkListener listener;
    private String sdkUserID;
    /**
     * needInitFinish, initFinished and verified together gate onInitResult; init resets all three,
     * so a second init needs a fresh check answer.
     */
    private boolean needInitFinish;
    private boolean initFinished;
    private boolean verified;
    /**
     * Package-visible, so other classes of this package can read and change it; login sets it and
     * init resets it.
     */
    boolean busy;
    /**
     * The last config given to applyCustomConfig, null included; package-visible.
     */
    JSONObject customConfig;

    protected SDK() {
    }

    public static SDK getInstance() {
        // Delegates to SySdk, so SDK itself keeps no static instance.
        return SySdk.getInstance();
    }

    void loadSDKParams(Context context) {
        // Keeps the application context rather than the argument, so the reference outlives any
        // activity that is passed in.
        appContext = context.getApplicationContext();
        sdkParams.load(context);
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * The game activity given to init; null before init.
     */
    public Activity getContext() {
        return context;
    }

    /**
     * The game activity once init ran, else the application.
     */
    public Context getAppContext() {
        // Before init this is the context set by loadSDKParams; if neither has run, it is null.
        return context != null ? context : appContext;
    }

    public void setSDKListener(SySdkListener listener) {
        this.listener = listener;
    }

    /**
     * Creates the plug-ins for this activity, loads the stored custom config and runs the init
     * check of the SY platform; onInitResult follows once the check answered and, when the
     * channel asked for it, once the channel called setInitFinish.
     */
    public void init(Activity activity) {
        this.context = activity;
        // Resetting here means an init on a new activity starts the whole init handshake again,
        // including a login that was left busy.
        needInitFinish = false;
        initFinished = false;
        verified = false;
        busy = false;
        // Help is initialised before its verify call at the end of this method.
        Help.getInstance().init(activity);
        SyUser.getInstance().init(activity);
        SyPay.getInstance().init(activity);
        Analytics.getInstance().init(activity);
        // Posted instead of run inline, so the custom config loads on the main thread after init
        // returns, even when init itself runs there.
        new Handler(Looper.getMainLooper()).post(new LoadCustomConfigRunnable(this));
        // Sends an empty request. Only success moves init forward; fail only logs, which leaves
        // verified false, so no onInitResult follows from this path.
        Help.getInstance().verify(new JSONObject(), new VerifyListener() {
            @Override
            public void fail(String msg) {
                Log.i(TAG, "init verify fail:" + msg);
            }

            @Override
            public void success(JSONObject result) {
                verified = true;
                checkInitResult();
            }
        });
    }

    /**
     * Must be called after init, which clears the flag, and before the verify answer arrives;
     * otherwise onInitResult may already have fired.
     */
    public void setNeedInitFinish() {
        needInitFinish = true;
    }

    public void setInitFinish() {
        // Example: if verify already succeeded, this call fires onInitResult at once; if not, the
        // later verify success fires it.
        initFinished = true;
        checkInitResult();
    }

    /**
     * Fires when verified is true and the channel either finished or never asked to wait. With no
     * listener set yet nothing is sent, and nothing here retries later.
     */
    private void checkInitResult() {
        if (verified && (initFinished || !needInitFinish) && listener != null) {
            Log.i(TAG, "onInitResult");
            listener.onInitResult(new InitResult());
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline; from any other thread it is posted, runs
        // later, and the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public String getChannel() {
        // Reads the sy_trackkey property; null when it is absent.
        return sdkParams.getString("sy_trackkey");
    }

    public String getChannelKeyword() {
        return sdkParams.getString(Constants.CHANNEL_KEYWORD);
    }

    public String getAppName() {
        return sdkParams.getString(Constants.SY_APPNAME);
    }

    public boolean isLandscape() {
        // The constant is compared first, so a missing property gives false rather than an
        // exception; isSwitch does the same.
        return Constants.ORIENTATION_LANDSCAPE.equals(sdkParams.getString(Constants.ORIENTATION_NAME));
    }

    public boolean isSwitch() {
        return Constants.True.equals(sdkParams.getString(Constants.SY_SWITCH));
    }

    /**
     * The channel's user id of the logged-in account.
     */
    public String getSDKUserID() {
        return sdkUserID;
    }

    /**
     * Starts the channel's login unless one started less than LOGIN_BUSY_MS ago.
     */
    public void login() {
        // Ignored while busy or when there is no user plug-in; busy is set only when a login
        // really starts.
        UserAdapter user = SyUser.getInstance().getIUser();
        if (busy || user == null) {
            Log.i(TAG, "login ignored, busy=" + busy);
            return;
        }
        busy = true;
        // Posted before user.login, so the delay counts from the tap, not from the moment the
        // channel returns.
        new Handler(Looper.getMainLooper()).postDelayed(new ClearFlagRunnable(this), LOGIN_BUSY_MS);
        user.login();
    }

    /**
     * The channel logged in and hands over its token; the account check follows.
     */
    public void accountToken(String token) {
        // Wraps the channel's token in a fresh account; the check is run on the main thread
        // whatever thread the channel calls from.
        SyAccount account = new SyAccount();
        account.setToken(token);
        runOnMainThread(new AccountCheckRunnable(this, account));
    }

    /**
     * Turns a checked account into the login result and lets the user plug-in finish it.
     */
    public void verifyAccount(SyAccount account) {
        // Stored before the callback, so getSDKUserID already returns the new id by the time the
        // plug-in and the game see the login.
        sdkUserID = account.getSdkUserID();
        UserAdapter user = SyUser.getInstance().getIUser();
        // Without a user plug-in the id is still stored, but no auth result reaches the game.
        if (user != null) {
            user.loginCallBack(new SyToken(account), account.getExtraParam());
        }
    }

    public void onAuthResult(SyToken token) {
        if (listener != null) {
            listener.onAuthResult(token);
        }
    }

    public void onSwitchAccount() {
        if (listener != null) {
            listener.onSwitchAccount();
        }
    }

    public void onSwitchAccount(SyAccount account) {
        if (listener != null) {
            listener.onSwitchAccount(account);
        }
    }

    public void onCustomData(String name, String data) {
        if (listener != null) {
            listener.onCustomData(name, data);
        }
    }

    public void order(PayParams params, HelpListener helpListener) {
        Help.getInstance().order(params, helpListener);
    }

    public void getPrivacy(HashMap<String, String> extra, PrivacyListener privacyListener) {
        Help.getInstance().getPrivacy(extra, privacyListener);
    }

    /**
     * The player accepted the privacy policy: device ids may be collected again.
     */
    public void setAcceptPrivacy() {
        // In this order Help learns of the consent, device-id collection is switched on, and then
        // the game is told through result code 1001.
        Help.getInstance().onPrivacyAccept();
        SYSDK.setNeedGetDeviceId(true);
        if (listener != null) {
            listener.onResult(1001, "privacy accepted");
        }
    }

    /**
     * Puts the entries of a custom config into the SDK parameters.
     */
    public void applyCustomConfig(JSONObject config) {
        // Stored even when null, so a null call clears the kept config but leaves the parameters
        // applied earlier in place.
        customConfig = config;
        if (config == null) {
            return;
        }
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text, for example the number 5 becomes "5";
            // each key overwrites the parameter of the same name.
            sdkParams.put(key, config.optString(key));
        }
    }

    public void setActivityCallback(IActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    public void onCreate() {
        // Each forwarder walks the list in registration order; a callback that throws stops the
        // ones after it from running.
        for (IActivityCallback callback : activityCallbacks) callback.onCreate();
    }

    public void onStart() {
        for (IActivityCallback callback : activityCallbacks) callback.onStart();
    }

    public void onResume() {
        for (IActivityCallback callback : activityCallbacks) callback.onResume();
    }

    public void onPause() {
        for (IActivityCallback callback : activityCallbacks) callback.onPause();
    }

    public void onStop() {
        for (IActivityCallback callback : activityCallbacks) callback.onStop();
    }

    public void onRestart() {
        for (IActivityCallback callback : activityCallbacks) callback.onRestart();
    }

    public void onDestroy() {
        for (IActivityCallback callback : activityCallbacks) callback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (IActivityCallback callback : activityCallbacks) callback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : activityCallbacks) callback.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : activityCallbacks) callback.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IActivityCallback callback : activityCallbacks) callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the game activity by its class name and closes the launching one.
     */
    public void StartMainActivity(Activity activity, String className) {
        try {
            // finish runs only after startActivity returns, so an unknown class name is logged and
            // the current activity stays open.
            activity.startActivity(new Intent(activity, Class.forName(className)));
            activity.finish();
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "StartMainActivity " + className + " not found");
        }
    }

    /**
     * Ends the game: finishes the activity and the process.
     */
    public void exit(Activity activity) {
        activity.finish();
        // The process is killed right after finish is requested, so later lifecycle steps such as
        // onDestroy may not run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the app's page in a store: the given market package first, else the one extraJson or
     * the channel keyword names, with MarketUtils' fallbacks.
     */
    public void openMarket(Activity activity, String marketPackageName, String extraJson, String errMsg) {
        MarketUtils market = MarketUtils.getTools();
        // Every setting is made on each call before startMarket; the brand comes from the channel
        // keyword property.
        market.setBrand(getChannelKeyword());
        market.setMarketPackageName(marketPackageName);
        market.setExtraJson(extraJson);
        market.setErrMsg(errMsg);
        market.startMarket(activity);
    }

    /**
     * Opens a URL in the app that handles it, the named package when one is given.
     */
    public void openUrl(String url, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A null name and an empty name both mean no package, which leaves the choice of app to
        // the system.
        if (pkgName != null && !pkgName.equals("")) {
            intent.setPackage(pkgName);
        }
        // Needed because getAppContext may return the application context, which can start an
        // activity only with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openUrl no app for " + url + " " + pkgName);
        }
    }
}
