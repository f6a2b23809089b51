/*
 * End-to-end Robolectric tests of the calls the game's JavaScript makes. Each test opens
 * demo.MainActivity with the user plug-in swapped for the recording Channel, sends calls through
 * JSBridge.callMethod and reads the answers sent back to JavaScript from ExportJavaFunction's sent
 * map. What reached the channel is read from Channel.seen and from UCGameSdk log lines. setUp
 * points the SDK at a local SyServer before the activity is built, since opening the activity
 * starts the SDK, and then sends SDKInit as the game does. The tests cover login, exit, role data,
 * payment, device helpers, permissions, store links, queries, custom config and the user center.
 */
package com.dravirel.qszc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSdk;

import com.dravirel.channel.JiuyouUser;
import com.dravirel.project.base.R;
import com.dravirel.sdk.Constants;
import com.dravirel.sdk.UserExtraData;
import com.dravirel.sdk.utils.SdkUtils;
import com.ixdator.sy.SyTestServer;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.dialog.UserCenterDialog;
import com.seltezo.permission.PermissionActivity;
import com.suyousdk.SySdk;

import demo.JSBridge;
import demo.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import layaair.GameUtils;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import syserver.SyServer;

/** The game's JavaScript calls through JSBridge with demo.MainActivity open and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkHelperTest {
    /** The 9game plug-in, recording what the SDK hands it. */
    public static class Channel extends JiuyouUser {
        /**
         * Static because SyUser builds the plug-in itself, so the test can't hold the instance. It
         * is cleared in setUp so entries don't carry over between tests.
         */
        static final List<Object> seen = new ArrayList<>();

        /**
         * SyUser.init builds the plug-in through SdkUtils.newPlugin with Activity.class as its
         * parameter type, so this public one-Activity constructor is the one it calls.
         */
        public Channel(Activity activity) {
            super(activity);
        }

        @Override
        public void submitExtraData(UserExtraData data) {
            seen.add(data);
            // Passed on after recording, so the channel still submits. roleDataWithItsFallbacks
            // checks both the recorded data and the UCGameSdk log.
            super.submitExtraData(data);
        }

        @Override
        public void customExtraData(String params) {
            // Only recorded, with no super call. The custom config test expects exactly the
            // switchLogin text here.
            seen.add(params);
        }
    }

    SyServer server;
    ActivityController<MainActivity> controller;
    MainActivity act;
    /**
     * Maps callback names to the JSON text sent to JavaScript under them. Cleared in setUp so
     * answers from earlier tests are gone.
     */
    final Map<String, String> sent = ExportJavaFunction.GetInstance().sent;

    @Before
    public void setUp() throws Exception {
        server = SyServer.start(0);
        SySdk.getInstance().getSDKParams().put(Constants.DebugHelpUrl, server.url());
        // SyUser.init reads this name and builds Channel instead of the configured plug-in.
        SySdk.getInstance().getSDKParams().put(Constants.PLUGIN_TYPE_USER, Channel.class.getName());
        Channel.seen.clear();
        sent.clear();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().setClassName("com.dravirel.project.base", "demo.MainActivity")).setup();
        act = controller.get();
        // Empty text reaches SdkHelper as an empty object.
        call("SDKInit", "");
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // clears the SDK's login busy flag
        if (!act.isDestroyed()) controller.pause().stop().destroy(); // unregisters the channel's receiver
        server.stop();
    }

    static void call(String name, String json) {
        JSBridge.callMethod(name, json);
        // Idles the main looper so the work the call posted has run before the test looks at the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject back(String name) throws Exception {
        // Waits until the answer has arrived and then removes it, so a later back for the same
        // name waits for a fresh answer, as the two loginOut checks need.
        SyTestServer.await(() -> sent.containsKey(name));
        return new JSONObject(sent.remove(name));
    }

    static List<String> uc(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) if (item.msg.startsWith(prefix)) out.add(item.msg);
        return out;
    }

    @Test
    public void loginLogoutAndAccountSwitch() throws Exception {
        call("login", "");
        JSONObject login = back("login");
        // The login answer carries a numeric uid, SYSDK's token, the channel code and checkLogin
        // 1.
        assertTrue(login.getString("uid").matches("\\d+"));
        assertEquals(SYSDK.getUserToken(), login.getString("token"));
        assertEquals("jy10086", login.getString("sdk_channel"));
        assertEquals(1, login.getInt("checkLogin"));
        // paramstr is compared as text, so its keys must come in the order uid, token,
        // sdk_channel.
        assertEquals(new JSONObject().put("uid", login.getString("uid")).put("token", SYSDK.getUserToken())
                .put("sdk_channel", "jy10086").toString(), login.getString("paramstr"));

        call("loginOut", "");
        // A logout the game asks for answers with an empty object.
        assertEquals(0, back("loginOut").length());
        UCGameSdk.defaultSdk().switchAccount();
        // An account switch on the channel's side also reports loginOut, this time with noLogin 1.
        assertEquals(1, back("loginOut").getInt("noLogin"));

        controller.pause().stop().destroy(); // the activity's onDestroy reaches the channel
        UCGameSdk.defaultSdk().switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        // After the activity is destroyed, a channel switch sends nothing back.
        assertFalse(sent.containsKey("loginOut"));
    }

    @Test
    public void exitGameLeavesThroughTheChannel() throws Exception {
        call("exitGame", "");
        // Exit ends in a killed process, so the test waits for that before checking that the
        // activity is finishing.
        SyTestServer.await(() -> ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(act.isFinishing());
    }

    @Test
    public void roleDataWithItsFallbacks() throws Exception {
        // Fields shared by every role call. reg_time, real_server, balance and vip are added per
        // call to exercise the fallbacks.
        String role = "\"server_id\":7,\"server_name\":\"s7\",\"role_id\":\"r1\",\"role_name\":\"n1\",\"role_level\":\"3\",\"has_gold\":50,\"vip_level\":2";
        call("createRole", "{" + role + ",\"reg_time\":1700000000}");
        call("enterGame", "{" + role + ",\"reg_time\":1700000000,\"real_server\":9,\"balance\":5,\"vip\":1}");
        call("roleUpLevel", "{" + role + "}"); // no reg_time: skipped
        call("roleUpLevel", "{" + role.replace("\"has_gold\":50,", "") + ",\"reg_time\":1700000000,\"balance\":0}"); // no money: 0
        call("roleUpLevel", "{" + role + ",\"reg_time\":1700000001,\"real_server\":0}");

        // Columns are dataType, server id, money and vip. createRole (33) uses server_id 7,
        // has_gold 50 and vip_level 2. enterGame (34) takes real_server 9, balance 5 and vip 1
        // over those. The level-up without reg_time sends nothing, so the two 35 rows come from
        // the later calls. No has_gold with a balance of 0 gives 0, and real_server 0 falls back
        // to server_id 7.
        int[][] expect = { { 33, 7, 50, 2 }, { 34, 9, 5, 1 }, { 35, 7, 0, 2 }, { 35, 7, 50, 2 } };
        assertEquals(4, Channel.seen.size());
        for (int i = 0; i < 4; i++) {
            Object data = Channel.seen.get(i);
            int[] got = { ReflectionHelpers.getField(data, "dataType"), ((UserExtraData) data).getServerID(),
                    ReflectionHelpers.getField(data, "moneyNum"), ReflectionHelpers.getField(data, "roleVip") };
            assertArrayEquals(expect[i], got);
        }
        // Every role the plug-in was given also reaches UCGameSdk. The last one carries zone 7,
        // its own reg_time 1700000001 as roleCTime, role r1 and level 3.
        List<String> toUc = uc("submitRoleData");
        assertEquals(4, toUc.size());
        assertTrue(toUc.get(3), toUc.get(3).contains("zoneId=7") && toUc.get(3).contains("roleCTime=1700000001")
                && toUc.get(3).contains("roleId=r1") && toUc.get(3).contains("roleLevel=3"));
    }

    @Test
    public void payOrdersFromTheServerInHundredths() throws Exception {
        // Under a decimal-comma locale the amounts below must still use a dot, so the formatting
        // doesn't follow the default locale.
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // a decimal comma
        String pay = "\"balance\":60,\"product_id\":\"p60\",\"product_name\":\"60元宝\",\"real_server\":\"1\",\"server_name\":\"s1\","
                + "\"role_id\":\"r1\",\"role_name\":\"n1\",\"order_num\":\"game-1\"";
        call("login", ""); // the server orders for a logged-in account
        back("login");
        call("pay", "{" + pay + ",\"vip\":\"0\",\"pay_money\":32.8}");
        // The order comes back from the server asynchronously, so the test waits for the channel's
        // pay log before the next call.
        SyTestServer.await(() -> uc("pay").size() == 1);
        call("pay", "{" + pay + ",\"pay_money\":6}"); // no vip: skipped
        // 6.555 must reach the channel as 6.55, with two decimals.
        call("pay", "{" + pay + ",\"vip\":\"0\",\"pay_money\":6.555}");
        SyTestServer.await(() -> uc("pay").size() == 2);
        // An extra second of looper time would let a late third payment show up, so the count of
        // exactly two is meaningful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> pays = uc("pay");
        assertEquals(2, pays.size());
        // 32.8 becomes 32.80. The order id starts with "SY", not the game's order_num "game-1",
        // because the order is the server's.
        assertTrue(pays.get(0), pays.get(0).contains("amount=32.80") && pays.get(0).contains("cpOrderId=SY"));
        assertTrue(pays.get(1), pays.get(1).contains("amount=6.55"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void deviceCalls() throws Exception {
        call("GetLanguage", "");
        assertEquals("zh", back("GetLanguage").getString("language"));
        call("Clipboard", "{\"data\":\"邀请码 ABC\"}");
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 ABC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The state is accepted as the string "0" and as the number 1.
        call("SetLogState", "{\"state\":\"0\"}");
        assertFalse(GameUtils.log_state);
        call("SetLogState", "{\"state\":1}");
        assertTrue(GameUtils.log_state);
        call("GetSafeTop", "");
        // The test device reports a safe top inset of 0.
        assertEquals(0, back("GetSafeTop").getInt("hair"));
    }

    @Test
    public void audioPermission() throws Exception {
        String audio = "android.permission.RECORD_AUDIO";
        // Granted beforehand, so the request answers "1" without starting PermissionActivity.
        shadowOf(act.getApplication()).grantPermissions(audio);
        call("RequestAudioPermission", "");
        assertEquals("1", back("RequestAudioPermission").getString("accept"));

        shadowOf(act.getApplication()).denyPermissions(audio); // for good: no rationale
        call("RequestAudioPermission", "");
        // Denied without a rationale, the request goes to PermissionActivity. The test builds that
        // activity from the intent the game activity started and answers its request as denied.
        PermissionActivity pa = Robolectric.buildActivity(PermissionActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(pa).getLastRequestedPermission();
        pa.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A permanent denial leads to the settings dialog with the permissionSettingContent text.
        // Its negative button gives up, and the game gets "0".
        assertEquals(act.getString(R.string.permissionSettingContent), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("0", back("RequestAudioPermission").getString("accept"));
    }

    @Test
    public void marketAndUrl() {
        call("OpenMarket", "");
        // OpenMarket starts a market details link for this app's own package, aimed at the store
        // app's package.
        Intent market = shadowOf(act).getNextStartedActivity();
        assertEquals("market://details?id=com.dravirel.project.base", market.getDataString());
        assertEquals("cn.ninegame.gamemanager", market.getPackage());
        call("OpenUrl", "{\"url\":\"https://example.com/news\",\"pkgName\":\"com.android.browser\"}");
        Intent url = shadowOf(act).getNextStartedActivity();
        // OpenUrl starts ACTION_VIEW with the given url, limited to the given pkgName.
        assertEquals(Intent.ACTION_VIEW + " https://example.com/news com.android.browser", url.getAction() + " " + url.getDataString() + " " + url.getPackage());
    }

    @Test
    public void queriesAnswerTheirValuesAlsoAfterARelaunch() throws Exception {
        // Fetches and stores the privacy answers once, before SYSDK's in-memory state is wiped
        // below.
        SySdk.getInstance().getPrivacy(null, null);
        for (Field f : SYSDK.class.getDeclaredFields()) { // as a new process starts: SYSDK's memory is gone, preferences stay
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                // String fields become "" and other object fields become null. Final and primitive
                // fields are left as they are.
                ReflectionHelpers.setStaticField(SYSDK.class, f.getName(), f.getType() == String.class ? "" : null);
            }
        }
        // The second SDKInit must restore the answers from what was stored.
        call("SDKInit", "");
        String privacy = "https://portal.example/verify/privacy?path=/jy10086/jiuyou&body=shyw";
        // Each URL kind appends its own type parameter to one privacy base, and the privacy URL
        // itself has none. The other queries are flags.
        String[][] answers = { { "MlAdReady", "0" }, { "SupportShowRedBag", "1" }, { "SupportAd", "1" },
                { "GetUserUrl", privacy + "&type=user" }, { "GetPrivacyUrl", privacy }, { "GetChildrenUrl", privacy + "&type=child" },
                { "GetThirdSdkUrl", privacy + "&type=third" }, { "GetPrivacyDigestUrl", privacy + "&type=privacy_digest" },
                { "SupportDravirelCustomer", "0" } };
        for (String[] answer : answers) {
            call(answer[0], "");
            // The query name is the assertion message, so a failure names the query that answered
            // wrongly.
            assertEquals(answer[0], answer[1], back(answer[0]).getString("value"));
        }
    }

    @Test
    public void customConfigAndOtherCallsGoToTheSdk() throws Exception {
        call("set_custom_config", "{\"SupportDelAccount\":\"1\"}");
        // The config is stored as the call's JSON text, under the call name as key.
        assertEquals("{\"SupportDelAccount\":\"1\"}", SdkUtils.getCookieInfo(act, "set_custom_config"));
        call("SupportDelAccount", "");
        // Once applied, the config answers the SupportDelAccount query.
        assertEquals("1", back("SupportDelAccount").getString("value"));

        call("switchLogin", "{\"k\":\"v\"}");
        call("NotAChannelCall", "{\"k\":\"w\"}");
        // switchLogin reaches the plug-in's customExtraData as JSON text. An unsupported name
        // never does. The list holding only this entry also shows that nothing else reached the
        // plug-in.
        assertEquals(List.of("{\"k\":\"v\"}"), Channel.seen);
    }

    @Test
    public void userCenterOpensForTheRole() {
        call("ShowUserCenter", "{\"server_id\":\"s1\",\"role_id\":\"r1\"}");
        // The user center opens as the latest dialog, with its WebView found by resource name.
        UserCenterDialog dialog = (UserCenterDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(act.getResources().getIdentifier("usercenter_webview", "id", act.getPackageName()));
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // server_id and role_id reach the page URL as serverId and roleId.
        assertEquals("s1 r1", url.getQueryParameter("serverId") + " " + url.getQueryParameter("roleId"));
    }
}
