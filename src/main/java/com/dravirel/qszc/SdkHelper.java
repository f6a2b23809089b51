/*
 * Bridges the game's JavaScript layer and the SySdk account, payment and permission services. JS
 * calls arrive in callMethodCallback by name with a JSON argument, and results go back through
 * JSBridge.CallBackToJS under a callback name. One shared instance holds the host MainActivity,
 * which setGameActivity must supply before SDKInit or any branch that posts work to it. SDKInit
 * registers one listener whose handlers turn SDK events such as authentication, logout, account
 * switch and custom data into JS callbacks. Work is moved onto the activity UI thread or the SDK
 * main thread before most SDK calls, and most activity lifecycle hooks are passed straight on to
 * SySdk.
 */
package com.dravirel.qszc;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.widget.Toast;

import com.dravirel.project.base.R;
import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.utils.Arrays;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.suyousdk.SyPay;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;
import com.seltezo.permission.api.CustomParams;
import com.seltezo.permission.api.SYAUTH;
import com.seltezo.permission.listener.CustomListener;
import com.ixdator.sy.dialog.UserCenterDialog;

import demo.JSBridge;
import demo.MainActivity;

import layaair.GameUtils;
import layaair.game.browser.ExportJavaFunction;
import layaair.game.conch.LayaConch5;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {
    private static final String TAG = "SDKDelegate";

    public static final String LOGIN = "login";
    public static final String LOGIN_OUT = "loginOut";
    public static final String SWITCH_ACCOUNT = "switchAccount";
    public static final String EXIT_GAME = "exitGame";
    public static final String ENTER_GAME = "enterGame";
    public static final String CREATE_ROLE = "createRole";
    public static final String LEVEL_UP = "roleUpLevel";
    public static final String PAY = "pay";
    private final String OpenAd = "OpenAd";
    private final String CloseAd = "CloseAd";
    private final String PlayAdStart = "PlayAdStart";
    private final String PlayAdFinish = "PlayAdFinish";
    private final String ClickAd = "ClickAd";
    private final String GetLanguage = "GetLanguage";
    private final String AdReady = "MlAdReady";
    private final String AdShow = "MlAdShow";
    private final String AdLoad = "MlAdLoad";
    // 激励视频相关广告事件
    private final String AdClose = "MlAdClose";
    private final String AdReward = "MlAdReward";
    private final String AdLoadError = "MlAdLoadError";
    private final String AdVideoError = "MlAdVideoError";
    private final String AdClick = "MlAdClick";



    /**
     * Set from a successful authentication in onAuthResult and kept static, so they hold the last
     * signed-in channel and user ID for the whole process.
     */
    private static String sdk_channel = "";
    private static String sdk_uid = "";
    private String loginUserInfo;
    private boolean isSwitchAccount = false;
    private int isSdkInited = 0;
    private MainActivity mActivity;
    private static SdkHelper sdkHelper = null;
    /**
     * Names that callMethodCallback answers by asking SyUser.getExtraData and wrapping the
     * returned string as {"value": ...}. The explicit branches are checked first, so a name here
     * is only used if no earlier branch matches.
     */
    private String[] callStringMethods = { "GetUserUrl", "GetPrivacyUrl", "GetPrivacyDigestUrl", "GetChildrenUrl",
            "GetThirdSdkUrl",
            "SupportDravirelCustomer", "SupportDravirelUserCenter", "SupportDelAccount" };

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static SdkHelper getInstance() {
        if (sdkHelper == null) {
            sdkHelper = new SdkHelper();
        }
        return sdkHelper;
    }

    /**
     * 广告回调，不携带额外信息
     * 
     * @param name
     */
    private void adCallback(String name) {
        JSBridge.CallBackToJS(name, new JSONObject());
    }

    /**
     * 通过接口返回的数据，简单的给H5返回一个值，例如 GetUserUrl、
     */
    private void callbackToJsByValue(String name, String value) {
        // Wraps one string as {"value": value}; for example ("SupportAd", "1") sends {"value":"1"}
        // to the SupportAd callback. onCustomData also uses it when its data is not a JSON object.
        final JSONObject resultObject = new JSONObject();

        try {
            resultObject.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSBridge.CallBackToJS(name, resultObject);
    }

    /**
     * A non-blank defaultValue wins after trimming, so " 123 " returns "123". Otherwise
     * SyConfig.appstore_ids is scanned as rows whose first element is a channel key, and the first
     * matching row returns its second element. With rows {"a","111"} and {"b","222"}, channel "b"
     * skips row one, matches row two at index 0 and returns "222" at index 1. If no row matches,
     * or the matched row holds only a key, the result is the empty string.
     */
    static String getAppstoreId(String channel, String defaultValue) {
        defaultValue = defaultValue.trim();
        if (!defaultValue.equals("")) {
            return defaultValue;
        }

        String[][] appstore_ids = SyConfig.appstore_ids;
        String result = "";
        boolean found = false;
        // The flag stays set once a key matches. It both selects the next element of that row and
        // stops the outer loop after the matched row.
        for (int i = 0; i < appstore_ids.length; i++) {
            for (int j = 0; j < appstore_ids[i].length; j++) {
                if (j == 0) {
                    if (appstore_ids[i][j].equals(channel)) {
                        found = true;
                    }
                    continue;
                }
                if (found) {
                    result = appstore_ids[i][j];
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        return result;
    }

    /**
     * Registers the SDK listener, then starts the SDK with mActivity, so setGameActivity must run
     * first. Most handlers below also post their replies through mActivity.
     */
    public void SDKInit() {
        Log.i("SDKDelegate", "ml sdk init start~~");

        SySdk.getInstance().setSDKListener(new SySdkListener() {

            @Override
            public void onPayResult(PayResult payRet) {
            }

            @Override
            public void onLoginResult(String result) {
            }

            @Override
            public void onAuthResult(SyToken authResult) {
                // The login reply is built and sent on the activity UI thread.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // On success, the channel and user ID are cached in the static fields and
                        // JS gets uid, token, sdk_channel, paramstr and checkLogin under the login
                        // callback. On failure, only a toast is shown and JS gets no login
                        // callback.
                        if (authResult.isSuc()) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                sdk_channel = SySdk.getInstance().getChannel();
                                sdk_uid = authResult.getUserID();
                                jsonObject.put("uid", authResult.getUserID());
                                jsonObject.put("token", authResult.getToken());
                                jsonObject.put("sdk_channel", sdk_channel);
                                // paramstr is the JSON text of the object at this point, so it
                                // holds only uid, token and sdk_channel. checkLogin is added
                                // afterwards and is not inside it.
                                jsonObject.put("paramstr", jsonObject.toString());
                                jsonObject.put("checkLogin", 1);
                                Log.i(TAG, "~~~login object=" + jsonObject.toString());
                                JSBridge.CallBackToJS(LOGIN, jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mActivity, "获取用户信息失败，请重新登陆", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }

            @Override
            public void onInitResult(InitResult code) {
            }

            @Override
            public void onResult(final int code, final String message) {
                // Handled on the SDK main thread, and the outcome is only logged. Code 1001 gets
                // its own line, the listed codes are logged once through the onResult line, and
                // any other code logs its message a second time.
                SySdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SDKDelegate", "onResult:" + message);
                        switch (code) {
                            case 1001:
                                // 玩家点击了同意隐私协议
                                Log.i(TAG, "~~~privacy got accepted!!!");
                                break;
                            case 1:
                            case 2:
                            case 5:
                            case 8:
                            case 23:
                            case 24:
                                break;
                            default:
                                Log.d("SDKDelegate", "message:" + message);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onLogout() {
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A plain logout reaches JS as loginOut with an empty object.
                        JSBridge.CallBackToJS(LOGIN_OUT, new JSONObject());
                    }
                });

            }

            @Override
            public void onSwitchAccount(final SyAccount account) {
                // A switch that carries an account sends loginOut with noLogin set to 1. The
                // no-argument variant and onLogout send an empty object instead. The account
                // itself is not passed to JS.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject outJson = new JSONObject();
                        try {
                            outJson.put("noLogin", 1);
                            JSBridge.CallBackToJS(LOGIN_OUT, outJson); // 返回登录界面
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onSwitchAccount() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSBridge.CallBackToJS(LOGIN_OUT, new JSONObject());
                    }
                });

            }

            @Override
            public void onCustomData(String fun_name, String paramData) {
                // Runs on whatever thread the SDK calls it from, with no thread switch. Data that
                // parses as a JSON object is passed through under fun_name. Anything else, such as
                // a plain URL or "1", throws JSONException and is sent instead as {"value":
                // paramData}.
                try {
                    JSBridge.CallBackToJS(fun_name, new JSONObject(paramData)); // 这一行关键
                } catch (JSONException e) {
                    Log.d("SDKDelegate", "onCustomData not json data, use value return,data=" + paramData);
                    callbackToJsByValue(fun_name, paramData);
                }
            }
        });

        // init receives mActivity, then onCreate is forwarded once here. No other method in this
        // class forwards onCreate.
        SySdk.getInstance().init(mActivity);
        SySdk.getInstance().onCreate();
    }

    /**
     * Dispatches a JS call by method_name together with its JSON argument. Branches either reply
     * through JSBridge or post work to the UI thread or the SDK main thread. The outer catch only
     * covers work done before posting, so a failure inside a posted Runnable is not caught here.
     * Names matched by no branch and absent from callStringMethods are handed to
     * SyUser.customExtraData.
     */
    public void callMethodCallback(final String method_name, final JSONObject jsonObj) {

        try {

            if (method_name.equals("SDKInit")) {
                SDKInit();
            } else if (method_name.equals("login")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("SDKDelegate", "LoginRequest Start!");
                        isSdkInited = 2;
                        sdkLogin();
                    }
                });
            } else if (method_name.equals("loginOut")) {
                Log.i("SDKDelegate", "call loginOut~~");
                // Logout runs on the SDK main thread. This branch sends no reply itself; the
                // listener's onLogout handler is what sends the loginOut callback.
                SySdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SyUser.getInstance().logout();
                    }
                });
                isSwitchAccount = true;
            } else if (method_name.equals(SWITCH_ACCOUNT)) {
                Log.i("SDKDelegate", "call switchAccount~~");
            } else if (method_name.equals(EXIT_GAME)) {
                // When the SDK reports support for "exit", the SDK exit runs on its main thread.
                // Otherwise showGameExit sends the exitGame callback straight back to JS.
                if (SyUser.getInstance().isSupport("exit")) {
                    SySdk.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            SyUser.getInstance().exit(); // 退出游戏
                        }
                    });

                } else {
                    showGameExit();
                }
            } else if (method_name.equals(CREATE_ROLE) || method_name.equals(ENTER_GAME)
                    || method_name.equals(LEVEL_UP)) {
                try {
                    // optInt returns 0 for a missing or non-numeric key, so 0 is treated as absent
                    // and server_id is used instead. For example, {"real_server":0,"server_id":12}
                    // submits server 12. balance and vip fall back to has_gold and vip_level in
                    // the same way.
                    int real_server_id = jsonObj.optInt("real_server");
                    if (real_server_id == 0) {
                        real_server_id = jsonObj.optInt("server_id");
                    }
                    String server_id_name = jsonObj.optString("server_name");
                    String role_id = jsonObj.optString("role_id");
                    String role_name = jsonObj.optString("role_name");
                    // reg_time is read with getLong, so a missing reg_time throws; the catch below
                    // logs it and nothing is submitted. The other fields default to 0 or an empty
                    // string instead of failing.
                    long reg_time = jsonObj.getLong("reg_time");
                    String player_level = jsonObj.optString("role_level");
                    int balance = jsonObj.optInt("balance");
                    if (balance == 0) {
                        balance = jsonObj.optInt("has_gold");
                    }
                    int vip_level = jsonObj.optInt("vip");
                    if (vip_level == 0) {
                        vip_level = jsonObj.optInt("vip_level");
                    }
                    long power = jsonObj.optLong("power");

                    // 数据收集
                    int data_type = 0;
                    // Maps createRole, enterGame and roleUpLevel to data types 33, 34 and 35 for
                    // SyUser.submitExtraData.
                    if (method_name.equals(CREATE_ROLE)) {
                        data_type = 33;
                    } else if (method_name.equals(ENTER_GAME)) {
                        data_type = 34;
                    } else if (method_name.equals(LEVEL_UP)) {
                        data_type = 35;
                    }
                    // 提交数据
                    if (data_type != 0) {
                        UserExtraData data = new UserExtraData();
                        data.setDataType(data_type);
                        data.setServerID(real_server_id);
                        data.setServerName(server_id_name);
                        data.setRoleID(role_id);
                        data.setRoleName(role_name);
                        // The creation time is sent as its decimal text, so 12345 becomes "12345".
                        data.setRoleCTime(reg_time + "");
                        data.setRoleLevel(player_level);
                        data.setMoneyNum(balance);
                        data.setRoleVip(vip_level);
                        data.setPower(power);
                        SyUser.getInstance().submitExtraData(data);
                    }

                } catch (Exception e) {
                    Log.e("SDKDelegate", "submitExtraData Exception " + e);
                }
            } else if (method_name.equals(PAY)) {
                // sdkPay reads the order on the UI thread and starts payment on the SDK main
                // thread.
                sdkPay(jsonObj, false);
            } else if (method_name.equals("GetLanguage")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final JSONObject resultObject = new JSONObject();
                            // Replies {"language": ...} under GetLanguage, using the value
                            // reported by LayaConch5.
                            String language = LayaConch5.GetInstance().getLanguage();
                            resultObject.put("language", language);
                            JSBridge.CallBackToJS(GetLanguage, resultObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (method_name.equals("Clipboard")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing data key throws JSONException, which is printed; nothing
                            // is copied and no reply is sent.
                            String copy_text = jsonObj.getString("data");
                            ExportJavaFunction.GetInstance().copy(copy_text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (method_name.equals("SetLogState")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String log_state = jsonObj.getString("state");
                            // Only the string "0" turns logging off. Any other value, such as "1"
                            // or "false", turns it on, and a missing state leaves
                            // GameUtils.log_state unchanged.
                            if ("0".equals(log_state)) {
                                GameUtils.log_state = false;
                            } else {
                                GameUtils.log_state = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (method_name.equals("GetSafeTop")) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            /**
                             * 核心代码 刘海屏API
                             */
                            int phoneHairWidth = 0;
                            // DisplayCutout exists from API 28 (P). On older releases, or when
                            // there is no cutout, hair stays 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                DisplayCutout displayCutout = mActivity.getWindow().getDecorView()
                                        .getRootWindowInsets()
                                        .getDisplayCutout();
                                if (displayCutout != null) {
                                    int insetTop = displayCutout.getSafeInsetTop();
                                    int insetBottom = displayCutout.getSafeInsetBottom();
                                    int insetLeft = displayCutout.getSafeInsetLeft();
                                    int insetRight = displayCutout.getSafeInsetRight();
                                    // Takes the largest of the four safe insets, in pixels, so one
                                    // value covers any orientation. For example, top 80 with the
                                    // other three at 0 gives 80, and a landscape cutout with left
                                    // 90 gives 90.
                                    int topOrBottom = insetTop > insetBottom ? insetTop : insetBottom;
                                    int withLeft = insetLeft > topOrBottom ? insetLeft : topOrBottom;
                                    phoneHairWidth = insetRight > withLeft ? insetRight : withLeft;
                                }
                            }
                            JSONObject resultObject = new JSONObject();
                            resultObject.put("hair", phoneHairWidth);
                            JSBridge.CallBackToJS("GetSafeTop", resultObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (method_name.equals("RequestAudioPermission")) {
                Log.i(TAG, "调用录音权限");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Requests RECORD_AUDIO through SYAUTH, with dialog texts taken from
                        // string resources. The outcome reaches JS under RequestAudioPermission as
                        // accept "1" from onSuccess or "0" from onFail.
                        SYAUTH.requestPermissionCustom(mActivity, new CustomListener() {
                            @Override
                            public CustomParams getCustomParams() {
                                CustomParams customParams = new CustomParams();
                                customParams.setDialogTitle(mActivity.getResources().getString(R.string.permissionDialogTitle));// 设置权限申请提示窗标题
                                customParams.setDialogContent(mActivity.getResources().getString(R.string.permissionDialogContent));// 设置权限申请提示窗内容
                                customParams.setConfirmBtnText(mActivity.getResources().getString(R.string.permissionConfirmBtnText));// 设置提示窗确认按钮文字
                                // 设置前往授权界面提示窗标题
                                customParams.setDialogSettingTitle(mActivity.getResources().getString(R.string.permissionSettingTitle));
                                // 设置前往授权界面提示窗内容
                                customParams.setDialogSettingContent(mActivity.getResources().getString(R.string.permissionSettingContent));
                                // 设置前往授权界面提示窗退出按钮
                                customParams.setDialogSettingExitBtnText(mActivity.getResources().getString(R.string.permissionSettingExitBtnText));
                                // 设置前往授权界面提示窗确认按钮
                                customParams.setDialogSettingToBtnText(mActivity.getResources().getString(R.string.permissionSettingToBtnText));
                                customParams.setExit(false);
                                customParams.setRepeatRequest(true);
                                return customParams;
                            }

                            @Override
                            public void onFail(int failcode, String msg, String[] allDeniedPermission,
                                    boolean hasAlwaysDeniedPermission) {
                                Log.i("SDKDelegate",
                                        "~~requestPermissionCustom fail, code=" + failcode + "; msg=" + msg
                                                + "; allDeniedPermission=" + allDeniedPermission
                                                + "; hasAlwaysDeniedPermission=" + hasAlwaysDeniedPermission);

                                JSONObject resultObject = new JSONObject();
                                try {
                                    resultObject.put("accept", "0");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSBridge.CallBackToJS("RequestAudioPermission", resultObject);
                            }

                            @Override
                            public void onSuccess() {
                                Log.i("SDKDelegate", "~~requestPermissionCustom success~~");

                                JSONObject resultObject = new JSONObject();
                                try {
                                    resultObject.put("accept", "1");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                JSBridge.CallBackToJS("RequestAudioPermission", resultObject);
                            }

                        }, "android.permission.RECORD_AUDIO");
                    }
                });
            } else if (method_name.equals("SubmitSpecialData")) {
                Log.i("SDKDelegate", "SubmitSpecialData Start!");

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (method_name.equals("TATrack")) {
                Log.i("SDKDelegate", "TATrack Start!");

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else if (method_name.equals("DoShare")) { // 分享
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing path throws and the catch discards it, so nothing is
                            // shared and no reply is sent.
                            String imgPath = jsonObj.getString("path");
                            Log.i(TAG, "DoShare Start! " + imgPath);
                            showShare(imgPath);
                        } catch (Exception e) {

                        }

                    }
                });

            } else if (method_name.equals("ShowAccountCenter") || method_name.equals("ShowUserCenter")) {
                Log.i(TAG, "ShowAccountCenter Start...");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // optString turns a missing server_id or role_id into an empty string
                        // rather than failing.
                        new UserCenterDialog(mActivity, jsonObj.optString("server_id"), jsonObj.optString("role_id")).show();
                    }
                });

            } else if (method_name.equals("OpenMarket")) { // 打开googlePlay 或其他应用市场
                Log.i(TAG, "SDKDelegate OpenMarket start~~~~");

                // Missing keys become empty strings. The SDK call takes extraJson before errMsg,
                // which differs from the order they are read.
                String marketPackageName = jsonObj.optString("marketPackageName");
                String errMsg = jsonObj.optString("errMsg");
                String extraJson = jsonObj.optString("extraJson");

                SySdk.getInstance().openMarket(mActivity, marketPackageName, extraJson, errMsg);
            } else if (method_name.equals("OpenUrl")) { // 打开链接
                Log.i(TAG, "SDKDelegate OpenUrl start~~~~");

                // url and pkgName go to SySdk.openUrl as given, and are empty when absent.
                String url = jsonObj.optString("url");
                String pkgName = jsonObj.optString("pkgName");

                SySdk.getInstance().openUrl(url, pkgName);
            } else if (method_name.equals("MlAdLoad")) { // 广告加载
                String ad_unit_id = jsonObj.optString("ad_unit_id");

            } else if (method_name.equals("MlAdShow")) { // 广告显示
                try {
                    final String server_id = jsonObj.optString("server_id");
                    final String user_id = jsonObj.optString("user_id");
                    final String role_id = jsonObj.optString("role_id");
                    final String ad_id = jsonObj.optString("ad_id");


                } catch (Exception e) {
                    Log.i(TAG, "IronSourceHelper showRewardedVideo Exception, " + e);
                }
            } else if (method_name.equals("MlAdReady")) { // 广告是否准备好
                // Replies under MlAdReady with value "0", built by an instance initializer in an
                // anonymous JSONObject subclass.
                JSBridge.CallBackToJS(AdReady, new JSONObject() {
                    {
                        try {
                            put("value", "0");
                        } catch (Exception e) {
                        }
                    }
                });
            } else if (method_name.equals("SupportOtherPay") || method_name.equals("IsShowFB")) {
                // 是否显示fb登录

            } else if (method_name.equals("SupportShowRedBag")) { // 是否显示广告按钮
                // Both flags answer "1" through callbackToJsByValue under their own method name.
                callbackToJsByValue(method_name, "1");
            } else if (method_name.equals("SupportAd")) { // 是否支持广告
                callbackToJsByValue(method_name, "1");
            } else if (method_name.equals("IsReadyAd")) { // 广告是否准备好
            } else if (Arrays.contain(callStringMethods, method_name)) { // 回调给H5才会接受的方法

                Log.i(TAG, "callStringMethods start~~~~" + method_name);

                try {
                    // Runs on the calling thread. The string from getExtraData goes back under the
                    // same method name as {"value": ...}.
                    String resultString = SyUser.getInstance().getExtraData(method_name, jsonObj); // 获取url的其他相关信息内容
                    Log.i(TAG, "callStringMethods SyUser.getInstance().getExtraData=" + resultString);

                    callbackToJsByValue(method_name, resultString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any other name is forwarded with its jsonObj to customExtraData on the SDK main
                // thread. The listener given here passes nothing back to JS.
                SySdk.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SyUser.getInstance().customExtraData(method_name, jsonObj,
                                    new com.dravirel.sdk.listener.CustomListener() {
                                        @Override
                                        public void success(JSONObject object) {
                                        }

                                        @Override
                                        public void fail(JSONObject object) {
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (Exception e) {

        }

    }

    private void showShare(String imgPath) {
    }

    /**
     * Reads the order fields on the UI thread, then builds PayParams and calls SyPay on the SDK
     * main thread. balance, product_id, product_name, real_server, server_name, role_id,
     * role_name, vip, order_num and pay_money are required; a missing one throws, is logged, and
     * no payment starts. Only role_level defaults to 0.
     */
    private void sdkPay(final JSONObject jsonObj, boolean hasOrder) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int balance = jsonObj.getInt("balance");
                    final String product_id = jsonObj.getString("product_id");
                    final String product_name = jsonObj.getString("product_name");
                    final String real_server = jsonObj.getString("real_server");
                    final String server_name = jsonObj.getString("server_name");
                    final String role_id = jsonObj.getString("role_id");
                    final String role_name = jsonObj.getString("role_name");
                    final int role_level = jsonObj.optInt("role_level");
                    final String vip = jsonObj.getString("vip");
                    final String order_num = jsonObj.getString("order_num");
                    // pay_money is in currency units and is sent in hundredths, counted in decimal; a
                    // fraction of a hundredth is dropped: 6.5 gives 650, 32.8 3280 and 6.555 655.
                    final int pay_money = new java.math.BigDecimal(jsonObj.getString("pay_money")).movePointRight(2).intValue();
                    SySdk.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            PayParams param = new PayParams();
                            // One unit is bought per call. order_num travels as the extension, and
                            // product_name fills both the name and the description.
                            param.setBuyNum(1);
                            param.setCoinNum(balance);
                            param.setExtension(order_num);
                            param.setPrice(pay_money);
                            param.setProductId(product_id);
                            param.setProductName(product_name);
                            param.setProductDesc(product_name);
                            param.setRoleId(role_id);
                            param.setRoleLevel(role_level);
                            param.setRoleName(role_name);
                            param.setServerId(real_server);
                            param.setServerName(server_name);
                            param.setVip(vip);
                            SyPay.getInstance().pay(mActivity, param);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "payRequest Exception：" + e);
                }
            }
        });
    }

    /**
     * Starts SDK login on its main thread and ignores any exception. The login callback to JS is
     * sent from onAuthResult, not here.
     */
    private void sdkLogin() {
        SySdk.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                try {
                    SyUser.getInstance().login(); // 登陆
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Passes the new intent to SySdk. This method and the lifecycle methods below expect to be
     * called from the matching MainActivity callbacks.
     */
    public void onNewIntent(Intent intent) {
        SySdk.getInstance().onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SySdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SySdk.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs the request code, then passes all three values to SySdk unchanged.
        Log.i(TAG, "requestCode:" + requestCode);
        SySdk.getInstance().onActivityResult(requestCode, resultCode, data);

    }

    public void onResume() {
        Log.i(TAG, "onResume~");
        SySdk.getInstance().onResume();
    }

    public void onPause() {
        Log.i(TAG, "onPause~");
        SySdk.getInstance().onPause();
    }

    public void onStop() {
        Log.i(TAG, "onStop~");
        SySdk.getInstance().onStop();
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy~");
        SySdk.getInstance().onDestroy();
    }

    public void onRestart() {
        Log.i(TAG, "onRestart~");
        SySdk.getInstance().onRestart();
    }

    public void onStart() {
        Log.i(TAG, "onStart~");
        SySdk.getInstance().onStart();
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Stores the host activity used by SDKInit, the listener handlers and every branch that posts
     * to the UI thread. It must be set before any of them run.
     */
    public void setGameActivity(MainActivity activity) {
        this.mActivity = activity;
    }

    /**
     * Sends exitGame with an empty object, leaving the exit to the JS side. callMethodCallback
     * uses it when the SDK does not support "exit".
     */
    public void showGameExit() {
        JSBridge.CallBackToJS(EXIT_GAME, new JSONObject());
    }
}
