/*
 * Sends form posts through HttpUtils to the server that SyTestServer starts before each test and
 * stops after it, and turns whichever HttpListener callback fires into one string a test can
 * compare. One test maps server answers to success, failure or the ID-card callback. The other
 * points both primary URLs at a closed port and checks that the call still succeeds on
 * SyConfig.requestBackUrl, which then becomes draviRelRequestUrl.
 */
package com.ixdator.sy.http;

import static org.junit.Assert.assertEquals;

import com.ixdator.sy.SyConfig;
import com.ixdator.sy.SyTestServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syserver.SyServer;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private SyServer server;
    private final String[] got = new String[1];

    @Before
    public void setUp() throws Exception {
        server = SyTestServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Posts an fcm check for this age to path; tells which callback got what. */
    private String post(String path, String age) throws Exception {
        // Cleared first, since await would otherwise return at once with the previous call's
        // answer.
        got[0] = null;
        Map<String, String> params = new HashMap<>();
        params.put("age", age);
        params.put("playTime", "0");
        HttpUtils.post(SyConfig.draviRelRequestUrl + path, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject result, String msg) { got[0] = "ok:" + result.optString("ret") + ":" + result.has("data"); }

            @Override
            public void onFailure(String errCode, String errorMsg) { got[0] = "fail:" + errCode + ":" + errorMsg; }

            @Override
            public void onIDCard(String msg) { got[0] = "idCard:" + msg; }
        });
        SyTestServer.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void retDecidesTheCallback() throws Exception {
        assertEquals("ok:0:true", post("/sdkApi/fcm", "30"));
        assertEquals("fail:1:age and playTime must be numbers", post("/sdkApi/fcm", "x"));
        assertEquals("idCard:请先完成实名认证", post("/sdkApi/fcm", "0"));
        // An unknown path ends in onFailure with an empty code, hence the empty field in "fail::".
        assertEquals("fail::no such api: /nope", post("/nope", "30"));
    }

    @Test
    public void unreachablePrimaryIsRetriedOnceOnTheBackup() throws Exception {
        int closed;
        // A ServerSocket on port 0 takes a free local port; closing it at the end of the try
        // leaves that port with no listener, so a connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // These SyConfig fields are static; the backup uses localhost with the live server's port,
        // while both primaries use the closed one.
        SyConfig.requestUrl = SyConfig.draviRelRequestUrl = "http://127.0.0.1:" + closed;
        SyConfig.requestBackUrl = "http://localhost:" + server.port();
        assertEquals("ok:0:true", post("/sdkApi/fcm", "30"));
        assertEquals(SyConfig.requestBackUrl, SyConfig.draviRelRequestUrl);
    }
}
