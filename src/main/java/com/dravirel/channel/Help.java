/*
 * Adapts SYSDK calls to the UserAdapter contract. Each constructor initializes SYSDK with the app
 * id and track key from the shared SDK parameters. The overridden methods wrap init verification
 * (verify), login verification (account), ordering, the fcm check, extra data and privacy text.
 * Each SYSDK callback is turned into a call on the caller's listener, usually after a null check,
 * or into a modal dialog. verify, account, order and getPrivacy read the channel keyword from the
 * SySdk singleton and send it as cpId, so SySdk must be set up before they run.
 */
package com.dravirel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.ixdator.sy.SyPayparam;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.bean.UserBean;
import com.ixdator.sy.listener.FCMListener;
import com.ixdator.sy.listener.InitVerityListener;
import com.ixdator.sy.listener.LoginVerityListener;
import com.ixdator.sy.listener.OrderListener;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.SDKParams;
import com.dravirel.sdk.UserAdapter;
import com.dravirel.sdk.listener.ExtraDataListener;
import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.listener.PrivacyListener;
import com.dravirel.sdk.listener.VerifyListener;
import com.dravirel.sdk.utils.Arrays;
import com.dravirel.sdk.utils.SdkUtils;
import com.dravirel.sdk.verify.SyAccount;
import com.suyousdk.SySdk;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK帮助类
 */
public class Help extends UserAdapter{
    /**
     * Context passed to SYSDK.initialize. initSdk prefers the SySdk singleton's context and falls
     * back to the constructor argument only when that is null.
     */
    Context context;
    /**
     * Names checked by isSupportMethod through Arrays.contain.
     */
    private String[] supportedMethods = { "login", "switchLogin", "customExtraData" };

    /**
     * Both constructors go through initSdk, so creating a Help instance always triggers
     * SYSDK.initialize; an Activity is simply passed on as its Context.
     */
    public Help(Activity activity) {
        initSdk(activity);
    }

    public Help(Context context) {
        initSdk(context);
    }
    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }
    private void initSdk(Context context) {
        // The singleton's context wins whenever it exists, and the argument is then ignored; the
        // argument is used only while SySdk holds no context.
        if (SySdk.getInstance().getContext() != null) {
            Log.i("SDKDelegate", "Help Context getContext 1");
            this.context = SySdk.getInstance().getContext();
        } else {
            Log.i("SDKDelegate", "Help Context getContext 2");
            this.context = context;
        }
        SDKParams params = SySdk.getInstance().getSDKParams();
        // Reads sy_appid and sy_trackkey from the shared SDKParams. Initialization runs again each
        // time a Help is constructed.
        SYSDK.initialize(this.context, params.getString("sy_appid"), params.getString("sy_trackkey"),
                false);
    }

    @Override
    public void verify(JSONObject jsonObject, final VerifyListener listener) {
        final String cpKeyword = SySdk.getInstance().getChannelKeyword();
        try {
            // cpId is added to the caller's own JSONObject, so the object passed in is changed
            // before it is serialized for initVerity.
            jsonObject.put("cpId", cpKeyword);
            SYSDK.initVerity(jsonObject.toString(), new InitVerityListener() {
                // On failure a toast is shown and the listener gets a fixed message. On success
                // the SDK's JSON result is forwarded unchanged.
                @Override
                public void onFailure() {
                    super.onFailure();
                    SdkUtils.showToast("---失败---");
                    if (listener != null)
                        listener.fail("失败");
                }

                @Override
                public void onSuccess(JSONObject result) {
                    if (listener != null)
                        listener.success(result);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void account(final SyAccount account, final HelpListener listener) {
        String cpKeyword = SySdk.getInstance().getChannelKeyword();

        // The request for loginVerity carries cpId plus the sdkuid and token taken from the
        // account being checked.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cpId", cpKeyword);
            jsonObject.put("sdkuid", account.getSdkUserID());
            jsonObject.put("token", account.getToken());
            SYSDK.loginVerity(jsonObject.toString(), new LoginVerityListener() {
                @Override
                public void onFailure(String code, String errmsg) {
                    super.onFailure(code, errmsg);
                    Log.i("SDKDelegate", "loginVerity onFailure");
                    // A failed login check shows a non-cancelable dialog with the SDK's error
                    // message. Its only button finishes the SySdk activity and ends the process
                    // with System.exit(0), so the listener is never called on this path.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SySdk.getInstance().getContext());
                    builder.setTitle("温馨提示");
                    builder.setMessage(errmsg);
                    builder.setCancelable(false);
                    builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SySdk.getInstance().getContext().finish();
                            System.exit(0);
                        }
                    });
                    builder.create().show();
                }
                @Override
                public void onSuccess(UserBean userBean) {
                    super.onSuccess(userBean);
                    Log.i("SDKDelegate", "loginVerity onSuccess uid=" + userBean.getUid() + ";username=" + userBean.getUserName() + ";sdkuid="+userBean.getSdkUid());
                    // The same SyAccount object is updated in place with the verified uid,
                    // username, sdkuid and token before it is handed to the listener.
                    account.setUserID(userBean.getUid());
                    account.setUsername(userBean.getUserName());
                    account.setSdkUserID(userBean.getSdkUid());
                    account.setToken(userBean.getToken());
                    JSONObject extraParam;
                    // Extra data that is not valid JSON, for example plain text, is replaced with
                    // an empty JSONObject, so setExtraParam gets an object either way.
                    try {
                        extraParam = new JSONObject(userBean.getExtraParam());
                    } catch (JSONException e) {
                        extraParam = new JSONObject();
                    }
                    account.setExtraParam(extraParam);
                    if (listener != null)
                        listener.account(account);
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void order(PayParams params,final HelpListener listener) {
        Log.i("SDKDelegate", "----Help order----");
        // Maps PayParams onto SyPayparam field by field. The account name comes from SySdk's SDK
        // user id rather than from params, and cpId is the channel keyword.
        SyPayparam rechargeInfo = new SyPayparam();
        rechargeInfo.setAccname(SySdk.getInstance().getSDKUserID());
        rechargeInfo.setExtraInfo(params.getExtension());
        // Numeric values become strings by concatenation with an empty string, so they are sent in
        // Java's default text form.
        rechargeInfo.setLevel(params.getRoleLevel()+"");
        rechargeInfo.setMoney(params.getPrice()+"");
        rechargeInfo.setNotifyUrl("");
        rechargeInfo.setProductId(params.getProductId());
        rechargeInfo.setProductName(params.getProductName());
        rechargeInfo.setRoleId(params.getRoleId());
        rechargeInfo.setRoleName(params.getRoleName());
        rechargeInfo.setServerId(params.getServerId());
        rechargeInfo.setServerName(params.getServerName());
        rechargeInfo.setCpId(SySdk.getInstance().getChannelKeyword());
        rechargeInfo.setVip(params.getVip());
        rechargeInfo.setExtraParam(params.getExtraParam());
        Log.i("SDKDelegate", "----start SYSDK order----");
        SYSDK.order(rechargeInfo, new OrderListener() {

            // A successful result is parsed as JSON. Text that does not parse is replaced by an
            // empty JSONObject, so the listener still receives params together with an object.
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.i("SDKDelegate", "SYSDK order onSuccess:" + result);
                if ( listener != null) {
                    try {
                        listener.order(params, new JSONObject(result));
                    }
                    catch (JSONException e) {
                        listener.order(params, new JSONObject());
                    }
                }
            }

            // Failure and cancel are only logged; the HelpListener hears nothing on these paths.
            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                Log.i("SDKDelegate", "SYSDK order onFailure--code=" + code + ";message=" + msg);
            }
            @Override
            public void onCancel() {
                super.onCancel();
                Log.i("SDKDelegate", "SYSDK order onCancel");
            }
        });
    }
    @Override
    public void fcmCheck(int age, boolean real, int playTime)
    {
        // A positive age overrides the caller's real flag: 20 sets it true and 16 sets it false.
        // An age of 0 or less keeps the flag that was passed in.
        if (age > 0) {
            if (age >= 18)
                real = true;
            else
                real = false;
        }
        // SYSDK.fcm is called only when real ends up false. Age and play time are sent as decimal
        // strings, so 16 and 3600 become 16 and 3600 in text form.
        if (real) return;
        SYSDK.fcm(String.valueOf(age), String.valueOf(playTime), new FCMListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("SYSDK", "fcm onSuccess:" + result);
            }
            @Override
            public void onFailure(String result, String errorMsg) {
                Log.i("SYSDK", "fcm onFailure:" + result + errorMsg);
                // An fcm failure shows a non-cancelable dialog with the SDK's message, and its
                // button calls SySdk's exit. Success and cancel are only logged.
                final AlertDialog.Builder builder = new AlertDialog.Builder(SySdk.getInstance().getContext());
                builder.setTitle("温馨提示");
                builder.setMessage(errorMsg);
                builder.setCancelable(false);
                builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SySdk.getInstance().exit(SySdk.getInstance().getContext());
                    }
                });
                builder.create().show();
            }
            @Override
            public void onCancel() {
                Log.i("SYSDK", "fcm onCancel");
            }
        });
    }

    @Override
    public void getExtraData(String extraParam,HashMap<String ,String> extra,final ExtraDataListener extraDataListener) {
        // Device id collection is turned off before the request. Results pass straight through to
        // the caller's listener and are dropped when that listener is null.
        SYSDK.setNeedGetDeviceId(false);
        SYSDK.getExtraData(extraParam,extra,new com.ixdator.sy.listener.ExtraDataListener() {
            @Override
            public void fail(String err){
                if (extraDataListener != null) {
                    extraDataListener.fail(err);
                }
            }
            @Override
            public void success(String extraParam){
                if (extraDataListener != null) {
                    extraDataListener.success(extraParam);
                }
            }
        });
    }

    @Override
    public void getPrivacy(HashMap<String, String> extra,final PrivacyListener privacyListener) {

        // Device id collection is turned off here as well, before any URLs are built.
        SYSDK.setNeedGetDeviceId(false);

        Log.i("SDKDelegate", "Help getPrivacy~~~");
        // The channel value, stored as trackKey, and the channel keyword form the path shared by
        // all five document URLs. The URLs differ only in their type parameter, and the privacy
        // URL has none.
        String trackKey = SySdk.getInstance().getChannel();
        String cpId = SySdk.getInstance().getChannelKeyword();
        String url_user = "https://portal.example/verify/privacy?path=/"+trackKey+"/"+cpId+"&body=shyw&type=user";
        String url_privacy = "https://portal.example/verify/privacy?path=/"+trackKey+"/"+cpId+"&body=shyw";
        String url_children = "https://portal.example/verify/privacy?path=/"+trackKey+"/"+cpId+"&body=shyw&type=child";
        String url_third = "https://portal.example/verify/privacy?path=/"+trackKey+"/"+cpId+"&body=shyw&type=third";
        String url_digest = "https://portal.example/verify/privacy?path=/"+trackKey+"/"+cpId+"&body=shyw&type=privacy_digest";
        JSONObject jsonObject  = null;
        try {
            // Builds the consent text as a fixed JSON document. Its data array holds text segments
            // and link entries, each link tagged user, privacy, child, third or privacy_digest and
            // carrying the matching URL; the title, accept, reject and confirm labels and trackKey
            // follow. If the assembled text does not parse, for example because trackKey contains
            // a quote, jsonObject stays null and the listener receives null.
            jsonObject = new JSONObject("{\"ret\":0,\"data\":[{\"content\":\"\\t\\t\\t亲爱的用户，为了向您提供完善的游戏服务，我们需要收集您的设备信息、操作日志等个人信息。您可以在\\\"设置\\\"中查看、变更、删除个人信息并管理您的授权。您可阅读\"},{\"content\":\"《游戏用户协议》\",\"type\":\"link\",\"url\":\""+url_user+"\",\"tag\":\"user\"},{\"content\":\"、\"},{\"content\":\"《游戏隐私保护政策》\",\"type\":\"link\",\"url\":\""+url_privacy+"\",\"tag\":\"privacy\"},{\"content\":\"和\"},{\"content\":\"《儿童隐私政策》\",\"type\":\"link\",\"url\":\""+url_children+"\",\"tag\":\"child\"},{\"content\":\"以及\"},{\"content\":\"《第三方SDK清单》\",\"type\":\"link\",\"url\":\""+url_third+"\",\"tag\":\"third\"},{\"content\":\"了解详细信息。\"},{\"content\":\"\",\"type\":\"link\",\"url\":\""+url_digest+"\",\"tag\":\"privacy_digest\"}],\"title\":\"游戏使用声明\",\"body\":\"shyw\",\"test\":\"test666\",\"reject\":\"拒绝\",\"accept\":\"同意\",\"permissions\":[],\"trackKey\":\""+trackKey+"\",\"confirm\":\"您确定要拒绝游戏用户协议和隐私保护指引吗?拒绝后将直接退出游戏客户端哦。\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same five URLs are registered with SYSDK, and then the listener is called
        // synchronously on the current thread.
        SYSDK.setUserUrl(url_user);
        SYSDK.setPrivacyUrl(url_privacy);
        SYSDK.setChildrenUrl(url_children);
        SYSDK.setThirdSdkUrl(url_third);
        SYSDK.setPrivacyDigestUrl(url_digest);
        if (privacyListener != null) {
            privacyListener.onSuccess(jsonObject);
        }
    }
    @Override
    public void getPrivacy(final PrivacyListener privacyListener) {
        // Delegates with a null extra map.
        getPrivacy(null,privacyListener);
    }

    @Override
    public void onPrivacyAccept() {
        Log.i("SDKDelegate", "Help onPrivacyAccept~~");
    }
    @Override
    public void  setDebugUrl( String url){
        SYSDK.setDebugUrl(url);
    }

}
