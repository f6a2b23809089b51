/*
 * Sample activity that drives SySdk end to end. onCreate calls SDKInit, which installs a listener
 * and initializes SySdk. It then builds one shared UserExtraData, sends a SetUserId command to ad
 * analytics, schedules an ad load three seconds later and wires the buttons. A successful auth
 * result in the listener immediately starts a fixed sample purchase through SDKPay, and a CloseAd
 * custom notification triggers a new ad load. Each lifecycle override notifies SySdk before
 * calling super, so the SDK sees every state change first.
 */
package com.dravirel.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dravirel.sdk.InitResult;
import com.dravirel.sdk.PayParams;
import com.dravirel.sdk.PayResult;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.listener.CustomListener;
import com.dravirel.sdk.listener.SySdkListener;
import com.dravirel.sdk.plugin.Analytics;
import com.dravirel.sdk.utils.ResourceHelper;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.suyousdk.SyPay;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Assigned in onCreate before SDKInit, because the listener and both ad methods dereference
     * it.
     */
    private Activity mActivity;
    private String TAG = "SDKDelegate";
    private int sdk_channel;

    /**
     * Called from three places: the delayed runnable in onCreate, the btn_load_ad button and the
     * CloseAd notification. Each call shows a toast and sends a fresh LoadAd request with a new
     * listener.
     */
    private void loadAd() {
        Toast.makeText(mActivity, "正在加载广告~~~", Toast.LENGTH_SHORT).show();
        Analytics.getInstance()
                .getAdAnalytics()
                .customExtraData(
                        "LoadAd",
                        new CustomListener() {
                            @Override
                            public void fail(JSONObject jsonObject) {
                            }

                            @Override
                            public void success(JSONObject jsonObject) {
                                // optString returns "" for a missing key, so these equals calls
                                // never see null. A RewardAd code is skipped, and only
                                // LoadAdSuccess produces the log line and the toast; any other
                                // code does nothing.
                                if (!jsonObject.optString("syad_callback_code").equals("RewardAd")) {
                                    if (jsonObject
                                            .optString("syad_callback_code")
                                            .equals("LoadAdSuccess")) {
                                        Log.i(TAG, "~~~~测试广告加载完成回调");
                                        Toast.makeText(mActivity, "加载广告完成~~~", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
    }

    /**
     * Same success filter as loadAd, but the ShowAd command only logs on LoadAdSuccess and shows
     * no toast.
     */
    private void showAd() {
        Analytics.getInstance()
                .getAdAnalytics()
                .customExtraData(
                        "ShowAd",
                        new CustomListener() {
                            @Override
                            public void fail(JSONObject jsonObject) {
                            }

                            @Override
                            public void success(JSONObject jsonObject) {
                                if (!jsonObject.optString("syad_callback_code").equals("RewardAd")) {
                                    if (jsonObject
                                            .optString("syad_callback_code")
                                            .equals("LoadAdSuccess")) {
                                        Log.i(TAG, "~~~~测试广告加载完成回调");
                                    }
                                }
                            }
                        });
    }


    /**
     * The listener is installed before init and onCreate are called on SySdk. The activity is then
     * locked to portrait.
     */
    public void SDKInit() {
        SySdk.getInstance()
                .setSDKListener(
                        new SySdkListener() {
                            @Override
                            public void onAuthResult(final SyToken authResult) {
                                // Posted to the UI thread because Toast and view work must run on
                                // a thread with the main looper, and the callback's thread is not
                                // known here.
                                mActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                if (authResult.isSuc()) {
                                                    JSONObject object = new JSONObject();
                                                    try {
                                                        object.put("uid", authResult.getUserID());
                                                        object.put("token", authResult.getToken());
                                                        object.put(
                                                                "sdk_channel",
                                                                SySdk.getInstance().getChannel());
                                                        // The toast joins user id and user name with ";;",
                                                        // for example "1001;;test".
                                                        Toast.makeText(
                                                                mActivity,
                                                                authResult.getUserID() + ";;" + authResult.getUsername(),
                                                                Toast.LENGTH_SHORT)
                                                                .show();




                                                        // A successful login goes straight into the sample
                                                        // purchase. SDKPay declares throws Exception, which
                                                        // is why it sits inside this try.
                                                        SDKPay();


                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(
                                                            mActivity,
                                                            "获取用户信息失败，请重新登陆",
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onCustomData(String notifyFunc, String data) {
                                // notifyFunc must not be null, since equals is called on it.
                                // Reloading on CloseAd prepares the next ad as soon as one closes.
                                if (notifyFunc.equals("CloseAd")) {
                                    loadAd();
                                }
                            }

                            @Override
                            public void onInitResult(InitResult result) {
                                // 初始化回调
                            }

                            @Override
                            public void onLoginResult(String result) {
                                // 登录回调，不需要处理
                            }

                            @Override
                            public void onLogout() {
                                mActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                            }

                            @Override
                            public void onPayResult(final PayResult result) {
                                // 充值回调

                            }

                            @Override
                            public void onResult(final int code, final String message) {
                                // Every code is logged first. Codes 1, 2, 5, 8, 23 and 24 then
                                // stop without further action, and any other code, such as 3, logs
                                // its message a second time under the "message:" prefix.
                                SySdk.getInstance()
                                        .runOnMainThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Log.d(TAG, "onResult:" + message);
                                                        switch (code) {
                                                            case 1:
                                                                break;
                                                            case 2:
                                                                break;
                                                            case 5:
                                                                break;
                                                            case 8:
                                                                break;
                                                            case 23:
                                                            case 24:
                                                                break;
                                                            default:
                                                                Log.d(TAG, "message:" + message);

                                                                break;
                                                        }
                                                    }
                                                });
                            }

                            @Override
                            public void onSwitchAccount() {
                                mActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                            }

                            @Override
                            public void onSwitchAccount(SyAccount syAccount) {
                                mActivity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                JSONObject object = new JSONObject();
                                                try {
                                                    object.put("noLogin",1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                        });

        // SySdk.init with the activity runs first, then SySdk.onCreate, then the orientation
        // request.
        SySdk.getInstance().init(mActivity);
        SySdk.getInstance().onCreate();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs the login on the SDK main thread and discards any exception it throws.
     */
    public void SDKLogin() {
        SySdk.getInstance()
                .runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    SyUser.getInstance().login();
                                } catch (Exception e) {

                                }
                            }
                        });
    }

    /**
     * Uses fixed sample values: one item, price 6, coin count 1000, product id "1", role "123" on
     * server "1". The request is posted through runOnMainThread, so the method returns before pay
     * is called.
     */
    public void SDKPay() throws Exception {
        SySdk.getInstance()
                .runOnMainThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                PayParams params = new PayParams();
                                params.setBuyNum(1);
                                params.setCoinNum(1000);
                                params.setExtension("extension");
                                params.setPrice(6);
                                params.setProductId("1");
                                params.setProductName("6 元宝");
                                params.setProductDesc("6 元宝");
                                params.setRoleId("123");
                                params.setRoleLevel(1);
                                params.setRoleName("test");
                                params.setServerId("1");
                                params.setServerName("server_test");
                                params.setVip("2");
                                SyPay.getInstance().pay(mActivity, params);
                            }
                        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SySdk gets the result before the activity's own handling.
        SySdk.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is found by its name through ResourceHelper instead of a generated R
        // constant.
        setContentView(ResourceHelper.getLayoutId(this, "activity_main"));
        mActivity = this;

        SDKInit();

        // Final so the click listeners can capture it. All buttons share and mutate this one
        // object, and each sets its own data type just before submitting: 33 for btn_register, 34
        // for btn_enter_game and 35 for btn_level_up.
        final UserExtraData userData = new UserExtraData();
        userData.setDataType(33);
        // parseInt("1") yields the int 1 that setServerID takes.
        userData.setServerID(Integer.parseInt("1"));
        userData.setServerName("测试服");
        userData.setRoleID("123");
        userData.setRoleName("测试");
        // Seconds rather than milliseconds, sent as a string: 1234567890123 ms gives "1234567890".
        // JiuyouUser later turns this string back into a long with Long.valueOf.
        userData.setRoleCTime(System.currentTimeMillis() / 1000 + "");
        userData.setRoleLevel("1");
        userData.setMoneyNum(1);
        userData.setRoleVip(0);
        JSONObject object = new JSONObject();
        try {
            // The expression is evaluated left to right as string concatenation, so the three
            // values are joined with "@" into a single string.
            object.put("userId", 15+"@"+ "700000561"+"@"+21174188769290L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This overload takes the JSON object directly and passes no listener, so any result is
        // not observed here.
        Analytics.getInstance().getAdAnalytics().customExtraData("SetUserId", object);


        // Handler() binds to the current thread's looper. Since onCreate runs on the main thread,
        // the toast and loadAd run there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run(){
                Toast.makeText(MainActivity.this,"开始加载广告~~~~",Toast.LENGTH_SHORT).show();
                loadAd();
            }
        },3000);




        findViewById(ResourceHelper.getId(this, "btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userData.setDataType(33);
                SyUser.getInstance().submitExtraData(userData);
                Log.e(TAG, "头条数据统计--注册账号");
                Toast.makeText(mActivity, "头条数据统计--注册账号", Toast.LENGTH_SHORT).show();
            }
        });



        // Only logs and shows a toast; purchases start only from a successful auth result.
        findViewById(ResourceHelper.getId(this, "btn_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "头条数据统计--充值");
                Toast.makeText(mActivity, "头条数据统计--充值", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(ResourceHelper.getId(this, "btn_init_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "---初始化广告");
                Toast.makeText(mActivity, "---初始化广告", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(ResourceHelper.getId(this, "btn_load_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "---加载广告");
                loadAd();
            }
        });

        findViewById(ResourceHelper.getId(this, "btn_show_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "---展示广告");
                Toast.makeText(mActivity, "---展示广告", Toast.LENGTH_SHORT).show();
                showAd();
            }
        });

        findViewById(ResourceHelper.getId(this, "btn_ready_ad")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e(TAG, "---广告是否准备好");
               // Returns a string synchronously; if it is null, the concatenation in the toast
               // prints "null".
               String s = Analytics.getInstance().getAdAnalytics().customExtraDataRet("ReadyAd");
                Toast.makeText(mActivity, "---广告是否准备好 "+s, Toast.LENGTH_SHORT).show();
            }
        });




        findViewById(ResourceHelper.getId(this, "btn_enter_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userData.setDataType(34);
                SyUser.getInstance().submitExtraData(userData);
                Log.e(TAG, "头条数据统计--进入游戏");
                Toast.makeText(mActivity, "头条数据统计--进入游戏", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(ResourceHelper.getId(this, "btn_level_up")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userData.setDataType(35);
                SyUser.getInstance().submitExtraData(userData);
                Log.e(TAG, "头条数据统计--升级");
                Toast.makeText(mActivity, "头条数据统计--升级", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // SySdk is notified before super.onDestroy, and the log line comes last; the other
        // lifecycle overrides below use the same order.
        SySdk.getInstance().onDestroy();
        super.onDestroy();
        Log.i(TAG, "onDestroy~");
    }

    @Override
    public void onNewIntent(Intent intent) {
        SySdk.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        SySdk.getInstance().onPause();
        super.onPause();
        Log.i(TAG, "onPause~");
    }

    @Override
    public void onRestart() {
        SySdk.getInstance().onRestart();
        super.onRestart();
        Log.i(TAG, "onRestart~");
    }

    @Override
    public void onResume() {
        SySdk.getInstance().onResume();
        super.onResume();
        Log.i(TAG, "onResume~");
    }

    @Override
    public void onStart() {
        SySdk.getInstance().onStart();
        super.onStart();
        Log.i(TAG, "onStart~");
    }

    @Override
    public void onStop() {
        SySdk.getInstance().onStop();
        super.onStop();
        Log.i(TAG, "onStop~");
    }
}
