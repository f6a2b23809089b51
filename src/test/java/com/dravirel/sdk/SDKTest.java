/*
 * Exercises the SDK singleton against a local SyServer under Robolectric. It covers init
 * completion, custom config, token checks, login throttling, orders, privacy consent, the minor
 * play-time check, extra-data lookups and app-store jumps. setUp starts the server on a free port,
 * points the help URL at it, creates a plain activity and registers the recording listener.
 * tearDown destroys the SDK and stops the server. Server replies can come from other threads, so
 * tests wait with await or idle, which advance the main looper and also sleep real time.
 */
package com.dravirel.sdk;

import static com.ixdator.sy.SyTestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.dravirel.sdk.listener.CustomListener;
import com.dravirel.sdk.listener.ExtraDataListener;
import com.dravirel.sdk.listener.HelpListener;
import com.dravirel.sdk.plugin.Help;
import com.dravirel.sdk.utils.MarketUtils;
import com.dravirel.sdk.verify.SyAccount;
import com.ixdator.sy.api.SYSDK;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import syserver.SyServer;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    /**
     * The process-wide instance from SySdk.getInstance(). Tests change its parameters in place.
     */
    final SDK sdk = SySdk.getInstance();
    final RecordingListener rec = new RecordingListener();
    Activity act;
    SyServer server;

    /** A user plug-in whose accounts need no SY check. */
    public static class ThirdUser extends UserAdapter {
        public ThirdUser(Activity activity) {}
        /**
         * Returning true makes accountToken pass the sid straight through even when the switch is
         * on, as the token test checks.
         */
        @Override public boolean useThirdAccount() { return true; }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets SyServer pick a free port; url() then carries the real one.
        server = SyServer.start(0);
        sdk.getSDKParams().put(Constants.DebugHelpUrl, server.url());
        act = Robolectric.setupActivity(Activity.class);
        sdk.setSDKListener(rec);
    }

    @After
    public void tearDown() {
        sdk.onDestroy();
        server.stop();
    }

    void init() throws Exception {
        // Clears earlier reports first, so the wait sees this init's report and not an earlier
        // one.
        rec.calls.clear();
        sdk.init(act);
        await(() -> rec.calls.contains("init"));
    }

    long auths() {
        return rec.calls.stream().filter(c -> c.startsWith("auth")).count();
    }

    /**
     * Advances the looper's clock and the wall clock together in 20 ms steps, so looper-posted
     * delays and thread work both progress. The time is rounded up to a multiple of 20: for
     * example, 30 gives two steps, 40 ms in all.
     */
    static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void initReportsOnceTheCheckAnsweredAndTheChannelFinished() throws Exception {
        sdk.getSDKParams().put("gameId", "0"); // the channel's own init fails: it never calls setInitFinish
        sdk.init(act);
        // After 600 ms without setInitFinish there must be no init report. The report must then
        // arrive synchronously inside setInitFinish, exactly once, with no idling.
        idle(600);
        assertFalse(rec.calls.contains("init"));
        sdk.setInitFinish();
        assertEquals("[init]", rec.calls.toString());
    }

    @Test
    public void customConfigIsStoredAppliedAndAppliedAgainAtTheNextInit() throws Exception {
        init();
        List<String> got = new ArrayList<>();
        CustomListener l = new CustomListener() {
            public void success(JSONObject o) { got.add("ok"); }
            public void fail(JSONObject o) { got.add("fail"); }
        };
        // set_custom_config must succeed and make its keys readable through getExtraData. Then
        // exit succeeds and Unknown fails, which gives ok, ok, fail in order.
        SyUser.getInstance().customExtraData("set_custom_config", new JSONObject("{\"SupportDelAccount\":\"1\"}"), l);
        assertEquals("1", SyUser.getInstance().getExtraData("SupportDelAccount", null));
        SyUser.getInstance().customExtraData("exit", new JSONObject(), l); // the channel supports it
        SyUser.getInstance().customExtraData("Unknown", new JSONObject(), l);
        assertEquals("[ok, ok, fail]", got.toString());
        // Clearing customConfig and putting a conflicting parameter simulates a new start. After
        // init, the stored value 1 must win over the parameter 0, and the unset SupportOther must
        // read 0.
        sdk.getSDKParams().put("SupportDelAccount", "0"); // as a new process starts
        sdk.customConfig = null;
        init();
        assertEquals("1", SyUser.getInstance().getExtraData("SupportDelAccount", null));
        assertEquals("0", SyUser.getInstance().getExtraData("SupportOther", null));
    }

    @Test
    public void tokenIsCheckedByTheServerWithTheSwitchOnAndPassedStraightOtherwise() throws Exception {
        init();
        // With the switch on, the server checks the sid and returns a numeric user id. SYSDK
        // stores the same token, while getSDKUserID keeps the raw sid.
        sdk.accountToken("sid-on");
        await(() -> rec.token != null);
        assertTrue(rec.token.isSuc() && rec.token.getUserID().matches("\\d+"));
        assertEquals(rec.token.getToken(), SYSDK.getUserToken());
        assertEquals("sid-on", sdk.getSDKUserID());

        rec.token = null;
        // With the switch off, the token arrives synchronously with no await. It carries the sid
        // itself and no user id.
        sdk.getSDKParams().put(Constants.SY_SWITCH, Constants.False);
        sdk.accountToken("sid-off");
        assertEquals("sid-off", rec.token.getToken());
        assertNull(rec.token.getUserID());

        rec.token = null;
        sdk.getSDKParams().put(Constants.SY_SWITCH, Constants.True);
        // Re-initialises with the third-account user plug-in. Even with the switch on, the sid
        // passes straight through without a user id.
        sdk.getSDKParams().put(Constants.PLUGIN_TYPE_USER, ThirdUser.class.getName());
        sdk.init(act);
        sdk.accountToken("sid-third");
        assertEquals("sid-third", rec.token.getToken());
        assertNull(rec.token.getUserID());
    }

    @Test
    public void aSecondLoginWhileOneRunsIsIgnoredUntilTheFlagClears() throws Exception {
        init();
        // Two back-to-back logins give one auth report, and 500 ms more shows that no late second
        // report arrives.
        SyUser.getInstance().login();
        SyUser.getInstance().login();
        await(() -> auths() == 1);
        idle(500);
        assertEquals(1, auths());
        // The 500 ms and 2600 ms of idling, plus the time spent awaiting, pass the 3 s window, so
        // the third login goes through.
        idle(2600); // the flag clears 3 s after the first login
        SyUser.getInstance().login();
        await(() -> auths() == 2);
    }

    @Test
    public void orderHandsTheServersOrderToTheListenerAndPrivacyAcceptReachesTheGame() throws Exception {
        init();
        sdk.accountToken("sid-pay");
        await(() -> rec.token != null);
        PayParams p = new PayParams();
        // The price is in cents, so 600 comes back from the server as the amount 6.00.
        p.setPrice(600);
        JSONObject[] got = new JSONObject[1];
        sdk.order(p, new HelpListener() {
            public void account(SyAccount a) {}
            public void order(PayParams params, JSONObject ret) { got[0] = ret; }
        });
        await(() -> got[0] != null);
        assertTrue(got[0].getString("orderNum").startsWith("SY"));
        assertEquals("6.00", got[0].getString("amount"));

        // Device-id collection stays off until setAcceptPrivacy is called. Accepting turns it on
        // and reports code 1001 to the listener's onResult.
        sdk.getPrivacy(null, json -> {});
        assertFalse(SYSDK.isNeedGetDeviceId());
        sdk.setAcceptPrivacy();
        assertTrue(SYSDK.isNeedGetDeviceId());
        assertTrue(rec.calls.contains("result 1001"));
    }

    static long fcmAnswers() {
        // Counts SYSDK log lines that start with "fcm on"; the test treats each as one answer to a
        // play-time check.
        return ShadowLog.getLogsForTag("SYSDK").stream().filter(l -> l.msg.startsWith("fcm on")).count();
    }

    @Test
    public void fcmCheckPassesAdultsWithNoRequestAndBlocksAMinorPastTheLimit() throws Exception {
        init();
        // An adult passes without any server request, so within 300 ms no log line and no dialog
        // appear.
        Help.getInstance().fcmCheck(25, false, 500);
        idle(300);
        assertEquals(0, fcmAnswers());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Age 16 at 70 minutes produces one answer and a non-cancelable alert that mentions 60.
        // Its neutral button kills the process.
        Help.getInstance().fcmCheck(16, false, 70);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, fcmAnswers());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("60"));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void extraDataAnswersAUsersRecordAndFailsAnUnknownParam() throws Exception {
        init();
        sdk.accountToken("sid-extra");
        await(() -> rec.token != null);
        HashMap<String, String> extra = new HashMap<>();
        extra.put("userId", rec.token.getUserID());
        List<String> got = new ArrayList<>();
        ExtraDataListener l = new ExtraDataListener() {
            public void fail(String err) { got.add("fail " + err); }
            public void success(String data) { got.add(data); }
        };
        // Both lookups are awaited one after the other, so the results keep their order. user
        // returns the record for the given userId. The unknown param reaches fail, whose text the
        // listener prefixes with "fail ".
        Help.getInstance().getExtraData("user", extra, l);
        await(() -> got.size() == 1);
        Help.getInstance().getExtraData("nothing", extra, l);
        await(() -> got.size() == 2);
        assertEquals(rec.token.getUserID(), new JSONObject(got.get(0)).getString("userId"));
        assertTrue(got.get(1), got.get(1).startsWith("fail "));
    }

    /** Installs an app whose activity views URLs of the scheme. */
    void installViewer(String pkg, String scheme) throws Exception {
        // The VIEW filter needs CATEGORY_DEFAULT so that implicit intents match it once activity
        // checking is on.
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme(scheme);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    @Test
    public void openMarketFollowsKeywordExtraJsonAndFallbacksAndOpenUrlUsesThePackage() throws Exception {
        init();
        sdk.openMarket(act, "", "", "");
        Intent i = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(com.dravirel.sdk.utils.MarketUtils.brandKeywordMap.get("jiuyou"), i.getPackage());
        assertEquals("market://details?id=" + act.getPackageName(), i.getDataString());

        installViewer("b.store", "bstore");
        shadowOf(act.getApplication()).checkActivities(true);
        // The JSON maps the brand to store packages and URI prefixes. Only b.store is installed,
        // so its prefix with the app's package appended is used, and the intent is sent to that
        // package.
        sdk.openMarket(act, "", "{\"jiuyou\":{\"a.store\":\"astore://d?id=\",\"b.store\":\"bstore://d?id=\"}}", "");
        i = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("bstore://d?id=" + act.getPackageName(), i.getDataString());
        assertEquals("b.store", i.getPackage());

        shadowOf(act.getApplication()).checkActivities(false);
        // openUrl sends a VIEW intent for the URL to the given package.
        sdk.openUrl("https://game.example/news", "com.browser.example");
        i = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://game.example/news", i.getDataString());
        assertEquals("com.browser.example", i.getPackage());
    }

    @Test
    public void everyFailedMarketJumpToastsKeepsItsFallbackAndAnUnknownBrandLeavesTheStoreOpen() throws Exception {
        init();
        shadowOf(act.getApplication()).checkActivities(true);
        // With activity checking on and no store installed, each of the four attempts fails and
        // shows its own toast.
        for (int n = 0; n < 4; n++) sdk.openMarket(act, "no.store", "", "没有应用市场");
        assertEquals(4, ShadowToast.shownToastCount());
        installViewer("web.browser", "https");
        // Once an https viewer exists, the Xiaomi store falls back to its web details page for
        // this app.
        sdk.openMarket(act, MarketUtils.PACKAGE_NAME.XIAOMI, "", "没有应用市场");
        Intent i = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("https://app.mi.com/details?id=" + act.getPackageName(), i.getDataString());

        shadowOf(act.getApplication()).checkActivities(false);
        MarketUtils market = MarketUtils.getTools();
        market.setBrand(null);
        market.setMarketPackageName("");
        market.startMarket(act);
        i = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + act.getPackageName(), i.getDataString());
        assertNull(i.getPackage());
    }
}
