/*
 * Calls the SYSDK API directly against a local server that SyTestServer starts fresh for each
 * test. It covers channel attribution, initVerity, orders, error reporting, the minor play-time
 * check and order lookup through extra data. Each request hands its answer to a listener, which
 * stores it in a one-slot array. The test then awaits that slot, because answers arrive
 * asynchronously.
 */
package com.ixdator.sy.api;

import static com.ixdator.sy.SyTestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdator.sy.SyPayparam;
import com.ixdator.sy.SyTestServer;
import com.ixdator.sy.listener.ExtraDataListener;
import com.ixdator.sy.listener.FCMListener;
import com.ixdator.sy.listener.InitVerityListener;
import com.ixdator.sy.listener.OrderListener;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syserver.SyServer;

@RunWith(RobolectricTestRunner.class)
public class SYSDKTest {
    private SyServer server;

    @Before
    public void setUp() throws Exception {
        server = SyTestServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** "ok:" + the order JSON, or "fail:code:msg". */
    private String order(String money) throws Exception {
        // Fills the fields the server needs for an order. Money is a string of cents, so 600
        // becomes the amount 6.00.
        SyPayparam pay = new SyPayparam();
        pay.setAccname("acc1");
        pay.setMoney(money);
        pay.setCpId("jiuyou");
        // A one-element array lets the anonymous listener set a value that the enclosing method
        // then reads.
        String[] got = new String[1];
        SYSDK.order(pay, new OrderListener() {
            @Override
            public void onSuccess(String extra) { got[0] = "ok:" + extra; }

            @Override
            public void onFailure(String errCode, String errorMsg) { got[0] = "fail:" + errCode + ":" + errorMsg; }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    private static JSONObject orderJson(String answer) throws Exception {
        // Fails with the full answer as the message if the order failed; otherwise it parses the
        // JSON after the three-character "ok:" prefix.
        assertTrue(answer, answer.startsWith("ok:"));
        return new JSONObject(answer.substring(3));
    }

    @Test
    public void initializeKeepsTheChannelTheServerAttributesTheDeviceTo() throws Exception {
        // The channel param equals the track key only after the init request completes, so the
        // test waits for it.
        await(() -> SyTestServer.TRACK_KEY.equals(SYSDK.getChannelParam()));
    }

    @Test
    public void initVerityHandsTheServersDataToTheListener() throws Exception {
        JSONObject[] got = new JSONObject[1];
        // The server echoes the given cpId and adds the app key that was passed to initialize.
        SYSDK.initVerity("{\"cpId\":\"jiuyou\"}", new InitVerityListener() {
            @Override
            public void onSuccess(JSONObject json) { got[0] = json; }
        });
        await(() -> got[0] != null);
        assertEquals("jiuyou", got[0].getString("cpId"));
        assertEquals(SyTestServer.APP_KEY, got[0].getString("appKey"));
    }

    @Test
    public void orderHandsTheChannelPayFieldsToTheListener() throws Exception {
        JSONObject order = orderJson(order("600"));
        assertTrue(order.getString("orderNum").startsWith("SY"));
        // The notify URL is built on the server's own URL, and the channel sign is 32 lowercase
        // hex characters.
        assertEquals(server.url() + "/sdkApi/payNotify", order.getString("notify_url"));
        assertTrue(order.getString("jiuyou_sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void badRequestReachesOnFailureWithTheServersCodeAndMessage() throws Exception {
        // A non-numeric amount comes back through onFailure with the server's code 1 and its
        // message.
        assertEquals("fail:1:money must be a number of cents", order("abc"));
    }

    @Test
    public void fcmPassesAnAdultAndStopsAMinorOverTheLimit() throws Exception {
        String[] got = new String[2];
        // Both requests go out before any waiting. n copies i so that each listener writes its own
        // slot. Age 20 at 61 minutes passes; age 15 at 61 minutes fails with code 3 and the limit
        // message.
        for (int i = 0; i < 2; i++) {
            int n = i;
            SYSDK.fcm(i == 0 ? "20" : "15", "61", new FCMListener() {
                @Override
                public void onSuccess(String msg) { got[n] = "ok"; }

                @Override
                public void onFailure(String errCode, String errorMsg) { got[n] = errCode + ":" + errorMsg; }
            });
        }
        await(() -> got[0] != null && got[1] != null);
        assertEquals("ok", got[0]);
        assertEquals("3:未成年人每日游戏时间不超过60分钟，今日已用完", got[1]);
    }

    @Test
    public void getExtraDataHandsTheServersAnswerToTheListener() throws Exception {
        // Places an order first so the lookup has a real order number. A new order reads as unpaid
        // with the amount 6.00.
        String orderNum = orderJson(order("600")).getString("orderNum");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("orderNum", orderNum);
        String[] got = new String[1];
        SYSDK.getExtraData("order", extra, new ExtraDataListener() {
            @Override
            public void fail(String response) { got[0] = "fail:" + response; }

            @Override
            public void success(String response) { got[0] = response; }
        });
        await(() -> got[0] != null);
        JSONObject data = new JSONObject(got[0]);
        assertEquals(orderNum, data.getString("orderNum"));
        assertEquals("6.00", data.getString("amount"));
        assertEquals("unpaid", data.getString("status"));
    }
}
