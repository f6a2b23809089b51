/*
 * Drives the launch screen under Robolectric through its privacy-consent dialog, its permission
 * step and its end code, and checks which game activity is started afterwards; it also covers the
 * splash screen's image, full-screen flag and delayed start. The static helpers form one flow.
 * launch builds an activity and drains the main looper. shown reads the latest visible dialog. tap
 * clicks a button on that dialog and drains the looper again. started pops the next intent the
 * activity launched. Several tests put parameters on the SySdk singleton before launching, so the
 * launch screen sees them when it starts.
 */
package com.dravirel.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.dialog.SyUserDialog;
import com.dravirel.dialog.SyUtils;
import com.dravirel.project.base.R;
import com.seltezo.permission.PermissionActivity;
import com.suyousdk.SySdk;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    /** A launch screen of a game that asks for the microphone first. */
    public static class PermissionAuthActivity extends AuthActivity {
        /**
         * Sets the permission list before calling the superclass, so it is already in place when
         * the superclass's onCreate runs.
         */
        @Override
        public void onCreate(Bundle b) {
            permissions = new String[]{"android.permission.RECORD_AUDIO"};
            super.onCreate(b);
        }
    }

    /**
     * Uses a MAIN/LAUNCHER intent and runs create, start and resume via setup(). It then idles the
     * main looper so that posted work, such as showing the dialog, has run before the test looks.
     */
    static <T extends AuthActivity> T launch(Class<T> cls) {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Returns the latest dialog only while it is showing, cast to SyUserDialog. It returns null
     * when no dialog exists or the dialog was dismissed, which lets a test assert that nothing is
     * up.
     */
    static SyUserDialog shown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (SyUserDialog) d : null;
    }

    /**
     * The view with this id must exist in the dialog and be a TextView.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps a button of the dialog on screen; returns the dialog on screen afterwards. */
    static SyUserDialog tap(int id) {
        // A dialog must be showing, or shown() returns null and this line throws. Idling after the
        // click lets any dialog swap or dismissal finish before the new dialog is read.
        shown().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown();
    }

    static String started(AuthActivity a) {
        // Consumes the next started intent from the shadow, so repeated calls return later
        // intents. A null result means nothing more was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAsksForPrivacyConsentThenEntersTheGame() {
        // The debug main-activity parameter overrides which game activity is started. It is set
        // before launch so that the accept path starts this class.
        SySdk.getInstance().getSDKParams().put(Constants.DebugMainActivity, "com.dravirel.channel.MainActivity");
        AuthActivity a = launch(AuthActivity.class);
        ImageView back = a.findViewById(R.id.auth_activity_back_img);
        assertTrue(back.getDrawable() instanceof BitmapDrawable);
        SyUserDialog d = shown();
        assertEquals("游戏使用声明", text(d, R.id.title_text));
        assertEquals("同意", text(d, R.id.cancel_button));
        assertEquals("拒绝", text(d, R.id.confirm_button));
        Spanned content = (Spanned) ((TextView) d.findViewById(R.id.content_text)).getText();
        assertTrue(content.toString().startsWith("\t\t\t亲爱的用户") && content.toString().contains("《游戏用户协议》"));
        // The consent text must carry five ClickTagSpan links, counted over the whole text.
        assertEquals(5, content.getSpans(0, content.length(), SyUserDialog.ClickTagSpan.class).length);

        // In this dialog the cancel-id button carries the accept label. After the click, the test
        // expects consent to be stored, device-id collection to be on, the debug activity to be
        // started and the launcher to be finishing.
        d.findViewById(R.id.cancel_button).performClick();
        assertTrue(d.isAccepted(a));
        assertTrue(com.ixdator.sy.api.SYSDK.isNeedGetDeviceId());
        assertEquals("com.dravirel.channel.MainActivity", started(a));
        assertTrue(a.isFinishing());

        // An empty debug value falls back to demo.MainActivity. Because consent is now stored, the
        // second launch shows no dialog and goes straight on.
        SySdk.getInstance().getSDKParams().put(Constants.DebugMainActivity, "");
        AuthActivity again = launch(AuthActivity.class);
        assertNull(shown());
        assertEquals("demo.MainActivity", started(again));
    }

    @Test
    public void rejectingAsksAgainCancelShowsPrivacyConfirmEndsTheApp() {
        AuthActivity a = launch(AuthActivity.class);
        // The confirm-id button is the reject button. Tapping it replaces the consent dialog with
        // a confirmation dialog.
        SyUserDialog confirm = tap(R.id.confirm_button);
        assertTrue(text(confirm, R.id.content_text).startsWith("您确定要拒绝游戏用户协议和隐私保护指引吗"));
        // In the confirmation dialog the confirm-id button cancels, which brings back the consent
        // dialog.
        assertEquals("游戏使用声明", text(tap(R.id.confirm_button), R.id.title_text)); // 取消
        tap(R.id.confirm_button);
        // Rejecting a second time only reopens the confirmation, so the process is still alive
        // here. The following tap on the cancel-id button, which confirms in this dialog, is what
        // kills it.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        tap(R.id.cancel_button); // 确定
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // After a confirmed rejection, consent stays unaccepted and no game activity was started.
        assertFalse(SyUserDialog.getInstance(a).isAccepted(a));
        assertNull(started(a));
    }

    @Test
    public void permissionsAreAskedOnceAndTheGameIsEnteredEitherWay() {
        // Stores consent up front, so the launch skips the dialog and goes straight to the
        // permission step.
        SyUtils.setCookieInfo(RuntimeEnvironment.getApplication(), SyUtils.ONACCEPTKEY, SyUtils.SUCCESS);
        PermissionAuthActivity a = launch(PermissionAuthActivity.class);
        Intent ask = shadowOf(a).getNextStartedActivity();
        // The launch screen asks for permissions through PermissionActivity rather than requesting
        // them itself.
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // Pops the system prompt's intent so it does not get mixed up with later checks.
        shadowOf(p).getNextStartedActivity(); // the system's own prompt
        shadowOf(a.getApplication()).denyPermissions("android.permission.RECORD_AUDIO");
        // Feeds a denial back using the request code PermissionActivity actually used. The game
        // activity must still start after a denial.
        p.onRequestPermissionsResult(shadowOf(p).getLastRequestedPermission().requestCode,
                new String[]{"android.permission.RECORD_AUDIO"}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo.MainActivity", started(a));
    }

    @Test
    public void theEndCodeEndsTheApp() {
        AuthActivity a = launch(AuthActivity.class);
        // A result with an unrelated request code is ignored. Only Constants.AuthActivityRetCode
        // finishes the activity and kills the process.
        a.onActivityResult(1, 0, null);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        a.onActivityResult(Constants.AuthActivityRetCode, 0, null);
        assertTrue(a.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashShowsItsImageFullScreen() {
        SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView img = s.findViewById(R.id.auth_activity_back_img);
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        // The window flags must include FLAG_FULLSCREEN; the check is a bit test on the
        // attributes.
        assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void splashOpensTheGameActivityAfterItsDelay() {
        // Runs once with the default game activity and once with an override.
        for (String debug : new String[]{"", "com.dravirel.channel.MainActivity"}) {
            SySdk.getInstance().getSDKParams().put(Constants.DebugMainActivity, debug);
            SplashActivity s = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Nothing has started at 4900 ms, and the next 100 ms of fake clock starts the
            // activity, so the splash delay lies above 4.9 s and no later than 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertNull(shadowOf(s).getNextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(debug.isEmpty() ? "demo.MainActivity" : debug, shadowOf(s).getNextStartedActivity().getComponent().getClassName());
            assertTrue(s.isFinishing());
        }
    }
}
