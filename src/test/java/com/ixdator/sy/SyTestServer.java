/*
 * Test helpers shared by the SDK tests. start brings up SyServer on a free port, initialises SYSDK
 * in debug mode with fixed keys, redirects SYSDK to the server and drains the looper. await polls
 * a condition while letting looper work and server threads run.
 */
package com.ixdator.sy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixdator.sy.api.SYSDK;

import java.util.function.BooleanSupplier;

import syserver.SyServer;

/** Starts the stand-in server on a free loopback port and points an initialised SYSDK at it. */
public final class SyTestServer {
    public static final String APP_KEY = "testApp", TRACK_KEY = "testTrack";

    public static SyServer start(Context context) throws Exception {
        SyServer server = SyServer.start(0);
        SYSDK.initialize(context, APP_KEY, TRACK_KEY, true);
        // The debug URL is set after initialize and before the looper is idled, so the init
        // request that initialize queued goes to the local server.
        SYSDK.setDebugUrl(server.url());
        shadowOf(Looper.getMainLooper()).idle(); // queues the init request first
        return server;
    }

    /** Idles the main looper until the condition holds (at most about 5 s), then asserts it. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds with a 20 ms sleep each bound the wait at about 5 s. The final assert turns a
        // timeout into a test failure.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
