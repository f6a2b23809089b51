/*
 * Robolectric tests that open the channel package's MainActivity and IJiuyouApplication against a
 * local SyServer. They check the SDK's behaviour through toasts and through log lines under the
 * UCGameSdk, SDKDelegate and SyadAnalytics tags: start-up with an ad load, login with a test
 * payment, role buttons, ads, logout, account switch, exit, and the rule that the SDK starts only
 * in the main process. Each test gets a fresh server on a free port. The server's address is
 * written into the SDK parameters before the activity is built, because building it starts the
 * SDK.
 */
package com.dravirel.channel;

import static com.ixdator.sy.SyTestServer.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.dravirel.project.base.R;
import com.dravirel.sdk.Constants;
import com.dravirel.sdk.RecordingListener;
import com.suyousdk.SySdk;
import com.suyousdk.SyUser;

import cn.uc.gamesdk.UCGameSdk;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import syserver.SyServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    SyServer server;
    ActivityController<MainActivity> controller;
    MainActivity a;
    /**
     * Records each SDK listener call as a string in rec.calls, in order. Only the logout, switch
     * and exit test installs it.
     */
    final RecordingListener rec = new RecordingListener();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and server.url() reports the address it got.
        server = SyServer.start(0);
        // Must come before buildActivity, because setup runs onCreate and the SDK starts talking
        // to this URL from there.
        SySdk.getInstance().getSDKParams().put(Constants.DebugHelpUrl, server.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    @After
    public void tearDown() {
        // Some tests destroy the activity themselves, and destroying it twice would run the
        // lifecycle again.
        if (!a.isDestroyed()) controller.destroy();
        server.stop();
    }

    static List<String> uc(String prefix) {
        // Keeps the UCGameSdk log messages that start with prefix, in log order. The prefix "pay "
        // with its trailing space selects only the pay lines.
        return ShadowLog.getLogsForTag("UCGameSdk").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    void click(String id) {
        // The id is resolved by name at runtime, so the test needs no id constants for the
        // activity's buttons.
        a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName())).performClick();
        // Runs the work the click posted to the main looper, such as toasts, before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingInitialisesTheSdkAndTheChannelAndLoadsAnAd() throws Exception {
        // Start-up finishes asynchronously, so the test waits for the onInitResult log. The first
        // SyadAnalytics line must be the user line the SDK writes for this setup.
        await(() -> ShadowLog.getLogsForTag("SDKDelegate").stream().anyMatch(l -> l.msg.equals("onInitResult")));
        assertEquals("user 15@700000561@21174188769290", ShadowLog.getLogsForTag("SyadAnalytics").get(0).msg);
        // The ad-loaded toast appears only after three seconds of looper time: absent now, present
        // after idleFor.
        assertFalse(ShadowToast.showedToast("加载广告完成~~~"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowToast.showedToast("加载广告完成~~~"));
    }

    @Test
    public void loginShowsTheUserAndStartsTheTestPaymentUnpaid() throws Exception {
        // Login alone runs all the way to a test payment, so waiting for one "pay " log covers
        // both.
        a.SDKLogin();
        await(() -> uc("pay ").size() == 1);
        String uid = ShadowToast.getTextOfLatestToast().split(";;")[0];
        // The toast text is the uid, ";;", then "sy" and the same uid. For example, "42;;sy42"
        // splits to "42", which rebuilds the whole text.
        assertEquals(uid + ";;sy" + uid, ShadowToast.getTextOfLatestToast());
        String pay = uc("pay ").get(0);
        // The payment carries an order id of "SY" and digits, an amount of 0.06, a notify URL made
        // of the server's address and /sdkApi/payNotify, and a sign of 32 lowercase hex
        // characters.
        assertTrue(pay, pay.matches(".*cpOrderId=SY\\d+.*") && pay.contains("amount=0.06")
                && pay.contains("notifyUrl=" + server.url() + "/sdkApi/payNotify") && pay.matches(".*sign=[0-9a-f]{32}.*"));
    }

    @Test
    public void roleButtonsSubmitRoleDataToTheChannel() {
        // Lets start-up work posted to the looper finish before the buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click("btn_register");
        click("btn_enter_game");
        click("btn_level_up");
        List<String> roles = uc("submitRoleData");
        // One submitRoleData per button, in click order. The first, from register, carries a
        // ten-digit creation time, level 1, the zone name and role id 123.
        assertEquals(3, roles.size());
        assertTrue(roles.get(0), roles.get(0).matches(".*roleCTime=\\d{10}.*") && roles.get(0).contains("roleLevel=1")
                && roles.get(0).contains("zoneName=测试服") && roles.get(0).contains("roleId=123"));
    }

    @Test
    public void adsLoadShowAndReloadWhenClosed() {
        click("btn_ready_ad");
        // Before any load the ad is not ready (0), and after a load it is (1).
        assertEquals("---广告是否准备好 0", ShadowToast.getTextOfLatestToast());
        click("btn_load_ad");
        click("btn_ready_ad");
        assertEquals("---广告是否准备好 1", ShadowToast.getTextOfLatestToast());
        click("btn_show_ad");
        click("btn_ready_ad");
        // Still 1 right after show, because closing the ad starts a new load.
        assertEquals("---广告是否准备好 1", ShadowToast.getTextOfLatestToast());
        // The loaded toast shows twice, once for the first load and once for the reload. Its text
        // is read from the shadow's field by reflection.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .filter(t -> "加载广告完成~~~".equals(ReflectionHelpers.getField(Shadow.extract(t), "text"))).count());
    }

    @Test
    public void channelLogoutSwitchAndExitReachTheGameUntilDestroyed() throws Exception {
        // Lets start-up finish before rec replaces the SDK listener, so only the calls that follow
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        SySdk.getInstance().setSDKListener(rec);
        SyUser.getInstance().logout();
        UCGameSdk.defaultSdk().switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        // A logout followed by the channel's account switch must end the listener's calls with
        // "switch" and then "switch" plus JSON whose sid is "ucsid" and digits and whose switch is
        // 1.
        assertEquals("switch", rec.calls.get(rec.calls.size() - 2));
        assertTrue(rec.calls.get(rec.calls.size() - 1).matches("switch \\{\"sid\":\"ucsid\\d+\",\"switch\":1\\}"));
        SyUser.getInstance().exit();
        shadowOf(Looper.getMainLooper()).idle();
        // Exit both finishes the activity and kills this process.
        assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
        // Counted before destroy, so the check below sees any call a logout adds after the
        // activity is gone.
        int n = rec.calls.size();
        controller.destroy();
        SyUser.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, rec.calls.size());
    }

    @Test
    public void applicationStartsTheSdkOnlyInTheMainProcess() {
        IJiuyouApplication app = new IJiuyouApplication();
        app.attachBaseContext(RuntimeEnvironment.getApplication().getBaseContext());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // "none" is written first, so the keyword changes only if onCreate starts the SDK.
        SySdk.getInstance().getSDKParams().put(Constants.CHANNEL_KEYWORD, "none");
        // The remote process name comes first, because the main process run would overwrite "none"
        // and hide a wrong start in the remote process.
        for (String name : new String[]{app.getPackageName() + ":remote", app.getPackageName()}) {
            // The process list is set to a single entry with this pid, so the application sees
            // that name as its current process.
            shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null)));
            app.onCreate();
            // ":remote" keeps "none", and the main process sets the keyword to "jiuyou".
            assertEquals(name.endsWith(":remote") ? "none" : "jiuyou", SySdk.getInstance().getChannelKeyword());
        }
    }
}
