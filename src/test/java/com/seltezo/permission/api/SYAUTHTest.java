/*
 * Exercises each SYAUTH request mode under Robolectric by playing both the system and the user.
 * When asking is needed, SYAUTH starts PermissionActivity. answer builds that activity from the
 * started intent, grants or denies each requested permission in the shadow application and package
 * manager, and feeds the result back. click and settings press buttons on the latest showing
 * AlertDialog, and settings also goes through the app details screen and back. Listener callbacks
 * append to one log, so tests assert on the order of events.
 */
package com.seltezo.permission.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.seltezo.permission.PermissionActivity;
import com.seltezo.permission.listener.CustomListener;
import com.seltezo.permission.listener.authListener;
import com.seltezo.permission.runtime.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SYAUTHTest {
    static final String PHONE = "android.permission.READ_PHONE_STATE", STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE",
            AUDIO = "android.permission.RECORD_AUDIO";
    Activity act;
    ShadowApplication app;
    /**
     * Every callback appends here, so index n is the n-th callback within a test.
     */
    final List<String> log = new ArrayList<>();
    /**
     * Set by each reject; null when SYAUTH rejects without a request, which the log records as
     * "reject null".
     */
    PermissionRequest rejected;
    /**
     * Handed back by getCustomParams; null until customReportsByCode sets it.
     */
    CustomParams params;

    final authListener listener = new authListener() {
        public void success() { log.add("success"); }
        public void reject(PermissionRequest request) { rejected = request; log.add(request == null ? "reject null" : "reject"); }
    };
    final CustomListener custom = new CustomListener() {
        public void onSuccess() { log.add("success"); }
        public CustomParams getCustomParams() { return params; }
        // Logged as "fail", the code, the denied list and forGood, e.g. "fail 1
        // [android.permission.RECORD_AUDIO] false".
        public void onFail(int code, String msg, String[] denied, boolean forGood) { log.add("fail " + code + " " + Arrays.toString(denied) + " " + forGood); }
    };

    @Before
    public void setUp() {
        act = Robolectric.setupActivity(Activity.class);
        app = shadowOf(act.getApplication());
    }

    /**
     * Runs queued main-looper work, so dialogs and callbacks posted after a click or a result
     * exist before the next assertion.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Answers the pending system prompt: grants `grant`, denies the rest (for good: never-ask); returns what was asked. */
    List<String> answer(boolean forGood, String... grant) {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertNotNull("no system prompt", i);
        PermissionActivity pa = Robolectric.buildActivity(PermissionActivity.class, i).setup().get();
        ShadowActivity.PermissionsRequest req = shadowOf(pa).getLastRequestedPermission();
        // Takes the prompt's own intent out of the started-activity queue, so later checks for a
        // started activity see only what SYAUTH starts.
        shadowOf(pa).getNextStartedActivity(); // the system's own prompt
        String[] asked = req.requestedPermissions;
        int[] results = new int[asked.length];
        for (int k = 0; k < asked.length; k++) {
            boolean ok = Arrays.asList(grant).contains(asked[k]);
            if (ok) app.grantPermissions(asked[k]); else app.denyPermissions(asked[k]);
            // A denial shows a rationale unless forGood, which is how the code under test tells an
            // ordinary denial from a never-ask-again one.
            shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(asked[k], !ok && !forGood);
            results[k] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Delivered with the request code PermissionActivity used, as the system would after the
        // prompt closes.
        pa.onRequestPermissionsResult(req.requestCode, asked, results);
        idle();
        return Arrays.asList(asked);
    }

    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog reads as null, so dialog() tells whether one is still up.
        return d != null && d.isShowing() ? d : null;
    }

    static String click(int which) {
        AlertDialog d = dialog();
        // Gives message|button text, e.g. "need mic|ok", read before the click can dismiss the
        // dialog.
        String text = shadowOf(d).getMessage() + "|" + d.getButton(which).getText();
        d.getButton(which).performClick();
        idle();
        return text;
    }

    /** Follows "去设置" to the app's settings screen and back, with `grant` turned on there. */
    void settings(String... grant) {
        assertEquals("去设置", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // Pressing the button starts PermissionActivity again, and that activity opens the app
        // details settings for this package.
        PermissionActivity pa = Robolectric.buildActivity(PermissionActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
        Intent screen = shadowOf(pa).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, screen.getAction());
        assertEquals("package:" + act.getPackageName(), screen.getDataString());
        app.grantPermissions(grant);
        // The settings screen returns RESULT_CANCELED, as on Back; whatever was turned on there is
        // already granted when PermissionActivity checks again.
        shadowOf(pa).receiveResult(screen, Activity.RESULT_CANCELED, null);
        idle();
    }

    @Test
    public void onceOnlyStoresDenialsAndNeverAsksAgain() {
        app.grantPermissions(AUDIO);
        SYAUTH.requestPermissionOnceOnly(act, listener, AUDIO);
        assertEquals(Arrays.asList("success"), log);
        assertNull(shadowOf(act).getNextStartedActivity());

        SYAUTH.requestPermissionOnceOnly(act, listener, PHONE, STORAGE);
        // PHONE is denied and STORAGE granted, so the listener gets reject and PHONE is remembered
        // as denied.
        assertEquals(Arrays.asList(PHONE, STORAGE), answer(false, STORAGE));
        assertEquals("reject", log.get(1));
        assertFalse(SYAUTH.isUserPermissionDenyAll(act, PHONE, STORAGE));
        app.denyPermissions(STORAGE);
        SYAUTH.requestPermissionOnceOnly(act, listener, PHONE, STORAGE);
        // Only STORAGE is asked this time: PHONE, denied before, is never asked again.
        assertEquals(Arrays.asList(STORAGE), answer(false));
        assertTrue(SYAUTH.isUserPermissionDenyAll(act, PHONE, STORAGE));
        // Both are now stored as denied, so nothing is started and reject gets a null request.
        SYAUTH.requestPermissionOnceOnly(act, listener, STORAGE, PHONE);
        assertEquals("reject null", log.get(3));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void customReportsByCode() {
        app.grantPermissions(AUDIO);
        SYAUTH.requestPermissionCustom(act, custom, AUDIO);
        assertNull(shadowOf(act).getNextStartedActivity());
        app.denyPermissions(AUDIO);
        SYAUTH.requestPermissionCustom(act, custom, AUDIO);
        answer(false);
        // Without params no dialog appears, and a plain denial is reported as code 1.
        assertEquals(Arrays.asList("success", "fail 1 [" + AUDIO + "] false"), log);

        params = new CustomParams();
        params.setDialogContent("need mic");
        params.setConfirmBtnText("ok");
        params.setShowBefore(true);
        params.setExit(false);
        params.setRepeatRequest(true);
        SYAUTH.requestPermissionCustom(act, custom, AUDIO);
        // Closing the first dialog with its negative button does not stop the request: a rationale
        // dialog follows, and confirming it leads to the prompt.
        click(AlertDialog.BUTTON_NEGATIVE);
        click(AlertDialog.BUTTON_POSITIVE); // rationale: denied before
        assertEquals(Arrays.asList(AUDIO), answer(false));
        // After the denial the dialog shows the custom content, with the confirm text on its
        // negative button; pressing it reports code 2, and repeatRequest then starts another
        // round.
        assertEquals("need mic|ok", click(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("fail 2 [" + AUDIO + "] false", log.get(2));
        click(AlertDialog.BUTTON_POSITIVE); // rationale before the repeated request
        answer(false, AUDIO);
        assertEquals("success", log.get(3));

        params.setRepeatRequest(false);
        params.setDialogSettingExitBtnText("exit");
        app.denyPermissions(AUDIO);
        // The denial is final this time, so the negative button carries the exit text, and
        // pressing it reports code 3 with forGood true and opens no settings.
        SYAUTH.requestPermissionCustomDialog(act, custom, AUDIO);
        answer(true);
        assertEquals("need mic|exit", click(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("fail 3 [" + AUDIO + "] true", log.get(4));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void requestPermissionAsksUntilGrantedIgnoringPhoneState() {
        // init asks for PHONE and STORAGE; after a first denial and a confirmed dialog, granting
        // only STORAGE is enough for success.
        SYAUTH.init(act, listener);
        answer(false);
        // The dialog lists the missing permissions by name, one per line.
        assertTrue(click(AlertDialog.BUTTON_POSITIVE).contains("电话\n存储"));
        assertEquals(Arrays.asList(PHONE, STORAGE), answer(false, STORAGE));
        assertEquals(Arrays.asList("success"), log);

        SYAUTH.requestPermission(act, listener, AUDIO);
        // A final denial brings a dialog whose negative button is 退出游戏 and whose message ends with
        // the missing permission's name; granting it in settings gives the second success.
        answer(true);
        assertEquals("退出游戏", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("：\n麦克风"));
        settings(AUDIO);
        assertEquals(Arrays.asList("success", "success"), log);
    }

    @Test
    public void forceAsksUntilEveryPermissionGranted() {
        // Force mode reports nothing until PHONE is granted; returning from settings with it still
        // off asks again.
        SYAUTH.requestPermissionForce(act, listener, PHONE);
        answer(false);
        click(AlertDialog.BUTTON_POSITIVE);
        answer(true);
        assertTrue(log.isEmpty());
        assertEquals("退出游戏", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        settings();
        answer(true); // asked again on return, still off
        assertEquals("退出游戏", dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        settings(PHONE);
        assertEquals(Arrays.asList("success"), log);
    }

    @Test
    public void onceTipAndOnceToSetting() {
        // A first plain denial ends silently, with no dialog and no callback.
        SYAUTH.requestPermissionOnce(act, listener, AUDIO);
        answer(false);
        assertNull(dialog());
        // The second call shows a dialog before asking; after a final denial the closing dialog
        // offers 关闭, which starts nothing and calls nothing.
        SYAUTH.requestPermissionOnce(act, listener, AUDIO);
        click(AlertDialog.BUTTON_POSITIVE);
        answer(true);
        assertEquals("关闭", click(AlertDialog.BUTTON_NEGATIVE).split("\\|")[1]);
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(log.isEmpty());

        SYAUTH.requestPermissionTip(act, listener, STORAGE);
        answer(false);
        assertEquals(Arrays.asList("reject"), log);
        // The rejected request can be restarted; it shows a dialog first, and granting then gives
        // success.
        rejected.start();
        click(AlertDialog.BUTTON_POSITIVE);
        answer(false, STORAGE);
        assertEquals("success", log.get(1));

        // Here a single denial leads straight to the settings dialog.
        SYAUTH.requestPermissionOnceToSetting(act, listener, PHONE);
        answer(false);
        settings(PHONE);
        assertEquals("success", log.get(2));
    }
}
