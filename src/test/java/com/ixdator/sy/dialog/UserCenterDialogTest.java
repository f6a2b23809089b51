/*
 * Checks under Robolectric that showing UserCenterDialog loads the userIndex page of
 * SyConfig.requestUrl into its web view. The query names must come in sorted order, and the query
 * must carry the token set through SYSDK, the server id given to the constructor, and a sign equal
 * to Utils.getParamsSign over the parsed parameters.
 */
package com.ixdator.sy.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.ixdator.sy.SyConfig;
import com.ixdator.sy.SyTestServer;
import com.ixdator.sy.api.SYSDK;
import com.ixdator.sy.util.ResourceUtils;
import com.ixdator.sy.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syserver.SyServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {
    @Test
    public void opensAndLoadsTheUserIndexWithSortedSignedParams() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SyServer server = SyTestServer.start(activity);
        // The space in the token makes the equality check below also cover URL encoding by the
        // dialog and decoding by Uri.getQueryParameter.
        SYSDK.setUserToken("tok 1");
        UserCenterDialog dialog = new UserCenterDialog(activity, "s1", "r1");
        dialog.show();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(ResourceUtils.getId(activity, "usercenter_webview"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(SyConfig.requestUrl + "/userApi/userIndex?"));

        Uri uri = Uri.parse(url);
        // Uri gives the names in the order they appear in the URL, so comparing them with a
        // naturally sorted copy fails for, say, token before serverId and passes for serverId,
        // sign, token.
        List<String> names = new ArrayList<>(uri.getQueryParameterNames());
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(null);
        assertEquals(sorted, names);
        Map<String, String> params = new HashMap<>();
        for (String name : names) params.put(name, uri.getQueryParameter(name));
        assertEquals("tok 1", params.get("token"));
        assertEquals("s1", params.get("serverId"));
        assertEquals(Utils.getParamsSign(params), params.get("sign"));
        server.stop();
    }
}
