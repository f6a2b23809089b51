/*
 * Runs SYSDK.loginVerity against the test server and checks the UserBean it answers with. The uid
 * must be non-empty, the user name must be "sy" plus the uid, and the extra param must hold the
 * session id. No Password may land in the default preferences, the same session id must map to the
 * same uid and another one to a different uid, and an empty token must fail with code 1. The
 * second test checks that SyUserDialog's consent survives logins while SyServer.privacyVersion
 * stays the same and is cleared once it changes.
 */
package com.ixdator.sy.task;

import static com.ixdator.sy.SyTestServer.await;
import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.dravirel.dialog.SyUserDialog;
import com.ixdator.sy.SyTestServer;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.bean.UserBean;
import com.ixdator.sy.listener.LoginVerityListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syserver.SyServer;

@RunWith(RobolectricTestRunner.class)
public class LoginVerityTaskTest {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    SyServer server;

    /** The user the login check answers with, or "code:msg" on failure. */
    Object login(String token) throws Exception {
        // Started on the first login and shared by every later login in the same test; both tests
        // log in, so tearDown always finds a server to stop.
        if (server == null) server = SyTestServer.start(a);
        Object[] got = new Object[1];
        // The token is spliced into the JSON text as is, with cpId fixed and sdkuid empty.
        SYSDK.loginVerity("{\"cpId\":\"jiuyou\",\"sdkuid\":\"\",\"token\":\"" + token + "\"}", new LoginVerityListener() {
            @Override
            public void onSuccess(UserBean user) { got[0] = user; }

            @Override
            public void onFailure(String code, String msg) { got[0] = code + ":" + msg; }
        });
        await(() -> got[0] != null);
        return got[0];
    }

    @After
    public void tearDown() {
        // privacyVersion is static, so it is put back to "1" for the tests that follow.
        SyServer.privacyVersion = "1";
        server.stop();
    }

    @Test
    public void loginGivesTheServersUserAndTheSameUserAgain() throws Exception {
        UserBean first = (UserBean) login("sid-a");
        assertFalse(first.getUid().isEmpty());
        assertEquals("sy" + first.getUid(), first.getUserName());
        assertTrue(first.getExtraParam().contains("sid-a"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(a).contains("Password"));
        UserBean again = (UserBean) login("sid-a");
        assertEquals(first.getUid(), again.getUid());
        assertEquals(again.getToken(), SYSDK.getUserToken());
        assertNotEquals(first.getUid(), ((UserBean) login("sid-b")).getUid());
        assertTrue(((String) login("")).startsWith("1:"));
    }

    @Test
    public void aNewPrivacyVersionClearsConsentTheSameKeepsIt() throws Exception {
        SyUserDialog dialog = SyUserDialog.getInstance(a);
        dialog.setAccepted(a);
        login("sid-p");
        login("sid-p");
        assertTrue(dialog.isAccepted(a));
        SyServer.privacyVersion = "2";
        login("sid-p");
        assertFalse(dialog.isAccepted(a));
    }
}
