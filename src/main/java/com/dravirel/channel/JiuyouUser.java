/*
 * Connects the SySdk user layer to UCGameSdk. The constructor installs an activity callback and
 * calls setNeedInitFinish on SySdk. It then builds an event receiver, runs ucSdkInit and registers
 * the receiver. Login, logout, exit and role-data calls go out through UCGameSdk.defaultSdk() with
 * the stored activity, and results come back through the receiver's subscribed handlers. Those
 * handlers call into SySdk: setInitFinish, accountToken, onSwitchAccount and exit. A switch
 * request becomes a JSON token for SySdk, and loginCallBack later pulls the sid back out, reports
 * it to switchAccountCallback, then forwards the token to SDK.onAuthResult.
 */
package com.dravirel.channel;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.uc.gamesdk.UCGameSdk;

import com.dravirel.sdk.SDK;
import com.dravirel.sdk.SDKParams;
import com.dravirel.sdk.UserAdapter;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.log.SyLog;
import com.dravirel.sdk.utils.Arrays;
import com.dravirel.sdk.verify.SyAccount;
import com.dravirel.sdk.verify.SyToken;
import com.suyousdk.SySdk;

import org.json.JSONException;
import org.json.JSONObject;

public class JiuyouUser extends UserAdapter {
    /**
     * Created in the constructor and registered only after ucSdkInit returns.
     */
    public SDKEventReceiver receiver = null;
    /**
     * isSupportMethod consults only this list, so it returns false for logout and for
     * submitExtraData even though both are overridden below.
     */
    private String[] supportedMethods = {"login",
            "switchLogin",
            "exit"};
    /**
     * The activity passed to every UCGameSdk call, and the one the exit handler hands to
     * SySdk.exit.
     */
    Activity context;

    public JiuyouUser(Activity context) {
        this.context = context;
        JiuyouActivityCallback activityCallback = new JiuyouActivityCallback(context, this);
        SySdk.getInstance().setActivityCallback(activityCallback);
        // Paired with the setInitFinish call in the event-1 handler below.
        SySdk.getInstance().setNeedInitFinish();
        // The handler methods are private and never called directly here; they are reached through
        // their @Subscribe event ids once the receiver is registered, which is why each carries
        // @SuppressWarnings("unused").
        receiver = new SDKEventReceiver() {
            @SuppressWarnings("unused")
            @Subscribe(event = 1)
            private void onInitSucc() {
                SySdk.getInstance().setInitFinish();
            }

            @SuppressWarnings("unused")
            @Subscribe(event = 2)
            private void onInitFailed(String data) {
            }


            @SuppressWarnings("unused")
            @Subscribe(event = 4)
            private void onLoginSucc(String sid) {
                SySdk.getInstance().accountToken(sid);

            }

            @SuppressWarnings("unused")
            @Subscribe(event = 5)
            private void onLoginFailed(final String desc) {
            }


            @SuppressWarnings("unused")
            @Subscribe(event = 13)
            private void onLogoutSucc() {
                SySdk.getInstance().onSwitchAccount();
            }

            @SuppressWarnings("unused")
            @Subscribe(event = 14)
            private void onLogoutFailed() {
            }

            @SuppressWarnings("unused")
            @Subscribe(event = 15)
            private void onExit(String desc) {
                SySdk.getInstance().exit(context);
            }

            @SuppressWarnings("unused")
            @Subscribe(event = 16)
            private void onExitCanceled(final String desc) {
            }

            @SuppressWarnings("unused")
            @Subscribe(event = 23)
            private void onAccountSwitchRequest(String sid) {
                // Delegates to switchAccountRequest, which wraps the sid as a JSON token.
                switchAccountRequest(sid);
            }
        };
        // Initialization runs before registration, so the receiver is attached only after initSdk
        // has returned or thrown.
        ucSdkInit();
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Uses the project's own Arrays helper, not java.util.Arrays.
        return Arrays.contain(supportedMethods, method);

    }

    private void switchAccountRequest(String sid) {
        SyAccount syAccount = new SyAccount();
        // For a sid of "s1" the token becomes {"sid":"s1","switch":1}, which goes to the SyAccount
        // overload of onSwitchAccount, not the no-argument one used on logout.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sid", sid);
            jsonObj.put("switch", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        syAccount.setToken(jsonObj.toString());
        SySdk.getInstance().onSwitchAccount(syAccount);
    }

    public void ucSdkInit() {
        SDKParams syParams = SySdk.getInstance().getSDKParams();
        ParamInfo gameParamInfo = new ParamInfo();
        // gameId comes from the SySdk parameter set as an int.
        gameParamInfo.setGameId(syParams.getInt("gameId"));
        // Orientation follows SySdk.isLandscape at the time of this call.
        if (SySdk.getInstance().isLandscape()) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();

        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", false);

        try {

            UCGameSdk.defaultSdk().initSdk(context, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login() {
        SyLog.i("SDKDelegate", "showDialog");
        // 登录接口
        try {

            UCGameSdk.defaultSdk().login(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void exit() {

        try {
            UCGameSdk.defaultSdk().exit(context,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void logout() {
        //注销接口调用
        try {
            UCGameSdk.defaultSdk().logout(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void customExtraData(String strParams) {

    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // roleLevel and roleCTime arrive as strings and are turned into longs with Long.valueOf,
        // so "1" becomes 1L and a non-numeric value throws NumberFormatException, which neither
        // catch below handles.
        cn.gundam.sdk.shell.param.SDKParams sdkParams = new cn.gundam.sdk.shell.param.SDKParams();
        //角色id
        sdkParams.put("roleId", extraData.getRoleID());
        //角色名称
        sdkParams.put("roleName", extraData.getRoleName());
        //角色等级
        sdkParams.put("roleLevel", Long.valueOf(extraData.getRoleLevel()));
        //角色创建时间 单位秒，例如：1432788888
        sdkParams.put("roleCTime", Long.valueOf(extraData.getRoleCTime()));
        //区服id
        sdkParams.put("zoneId", extraData.getServerID());
        //区服name
        sdkParams.put("zoneName", extraData.getServerName());

        try {
            //完成角色信息的提交
            UCGameSdk.defaultSdk().submitRoleData(context, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginCallBack(SyToken syToken, JSONObject extraParam) {
        // CallBackContent must itself be a JSON string. For "{\"sid\":\"s1\"}" the sid is "s1",
        // and a missing sid key gives "" through optString. Any failure, such as a missing key,
        // invalid JSON or a null extraParam, also leaves "".
        String channelCallBackContent = "";
        try {
            channelCallBackContent = extraParam.getString("CallBackContent");
            JSONObject responseJsonObj = new JSONObject(channelCallBackContent);
            channelCallBackContent = responseJsonObj.optString("sid");

        } catch (Exception e) {
            channelCallBackContent = "";
        }

        cn.gundam.sdk.shell.param.SDKParams params = new cn.gundam.sdk.shell.param.SDKParams();
        params.put("sid", channelCallBackContent);
        // success is passed as true whatever sid was found, and account_id comes from the SySdk
        // token.
        params.put("success", true);
        params.put("account_id", syToken.getSdkUserID());
        // Both exception types are caught here, so onAuthResult below still runs when
        // switchAccountCallback fails.
        try {
            UCGameSdk.defaultSdk().switchAccountCallback(context, params);
        } catch (AliNotInitException | AliLackActivityException e) {
        }
        SDK.getInstance().onAuthResult(syToken);

    }
}
