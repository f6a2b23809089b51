/*
 * Plays one run of an activity under Robolectric in a fixed order. It starts SyServer on a free
 * port and gives its URL to SySdk, then builds the chosen or launcher activity and runs the
 * looper. It then taps a text if asked, follows each activity that one starts, and replays the
 * listed calls. Last it prints texts from the current activity, any showing dialogs and the shown
 * toasts. Each step is followed by run(), so posted work and background replies land before the
 * next step.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravirel.sdk.Constants;
import com.suyousdk.SySdk;

import demo.JSBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import syserver.SyServer;

/**
 * The start example, not a test (the test command skips it): plays the host's part for one
 * activity under Robolectric with the stand-in SY server, lets the looper run, and prints the log
 * and the texts on screen. Run it with the README's start command; -Dactivity names the activity
 * (default: the manifest's launcher); -Dtap=TEXT clicks the view on screen (dialog included)
 * that shows TEXT after the first activity has run; -Dcalls plays the host and the H5 game's
 * JavaScript: "name" or "name=JSON" separated by ';', a public no-argument method that the
 * activity on screen declares is called on it, any other name goes through JSBridge (the LayaAir
 * stand-in logs what comes back).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // Routes android.util.Log output to standard out, so log lines print between the ===
        // markers.
        ShadowLog.stream = System.out;
        SyServer server = SyServer.start(0);
        SySdk.getInstance().getSDKParams().put(Constants.DebugHelpUrl, server.url());
        String name = System.getProperty("activity", "");
        // An empty -Dactivity falls back to the launch intent for the app's own package; otherwise
        // the name is taken as a fully qualified class name.
        Intent intent = name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        // The class is loaded by name and built with the intent, so the activity's getIntent()
        // returns it; setup() takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        run();
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            // The activity's window is searched first, then each showing dialog until one matches;
            // within a window the first depth-first match wins.
            View view = find(activity.getWindow().getDecorView(), tap);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (view == null && dialog.isShowing()) view = find(dialog.getWindow().getDecorView(), tap);
            }
            System.out.println("=== tap " + tap);
            view.performClick();
            run();
        }
        // An activity that opens the next one hands over to it, as the system would.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null; ) {
            activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            run();
        }
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) continue;
            // Limit 2 splits at the first '=' only, so the JSON may itself contain '='.
            String[] nameJson = call.split("=", 2);
            Method method = null;
            // getDeclaredMethods covers only the activity's own class, so an inherited public
            // method is sent to JSBridge instead.
            for (Method m : activity.getClass().getDeclaredMethods()) {
                if (m.getName().equals(nameJson[0].trim()) && m.getParameterCount() == 0 && Modifier.isPublic(m.getModifiers())) method = m;
            }
            if (method != null) {
                System.out.println("=== the host calls " + activity.getClass().getName() + "." + method.getName() + "()");
                method.invoke(activity);
            } else {
                System.out.println("=== JavaScript calls " + call);
                // A call with no '=' passes an empty string as the argument.
                JSBridge.callMethod(nameJson[0].trim(), nameJson.length > 1 ? nameJson[1] : "");
            }
            run();
        }
        System.out.println("=== on screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("=== dialog");
                print(dialog.getWindow().getDecorView());
            }
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            System.out.println("=== toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        server.stop();
    }

    /** Lets the main looper, its clock and the background HTTP calls run for about four seconds. */
    static void run() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The visible view under view that shows text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Prints the non-empty texts of visible views depth-first, indented by two spaces, and skips
     * invisible subtrees as find does.
     */
    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
