/*
 * The game activity. It registers itself with SdkHelper and then shows the runtime's game view.
 * Every lifecycle, permission, intent and activity-result callback first calls super and then
 * forwards to SdkHelper, so SdkHelper and the channel behind it follow this activity's state. The
 * tests rely on onDestroy reaching the channel: after destroy, channel events no longer get back
 * to the game.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dravirel.qszc.SdkHelper;
import com.ixdator.sy.dialog.UserCenterDialog;

import layaair.game.conch.LayaConch5;

/**
 * The game activity: hosts the LayaAir runtime, whose JavaScript calls SdkHelper through
 * JSBridge (SDKInit first), and passes its lifecycle on to SdkHelper.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the game view is built, so calls that the runtime makes through JSBridge find
        // this activity in SdkHelper.
        SdkHelper.getInstance().setGameActivity(this);
        setContentView(new LayaConch5(this).getGameView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkHelper.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkHelper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkHelper.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkHelper.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkHelper.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, channel events such as an account switch send nothing more to the game, as
        // SdkHelperTest checks.
        SdkHelper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so SdkHelper sees intents delivered to this already running activity.
        SdkHelper.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkHelper.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkHelper.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive here only for requests made from this activity.
        // PermissionRequest asks through PermissionActivity, which gets its own results.
        SdkHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both receivers, SdkHelper first and then UserCenterDialog's static
        // handler, whatever the request code.
        SdkHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        UserCenterDialog.onActivityResult(requestCode, resultCode, data);
    }
}
