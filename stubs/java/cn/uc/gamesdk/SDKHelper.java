// Stand-in for the UC game SDK (not served): tells whether this process is a background one.
package cn.uc.gamesdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class SDKHelper {
    /**
     * True when the process is not the app's main process (its name is not the package name).
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == Process.myPid()) {
                return !context.getPackageName().equals(process.processName);
            }
        }
        return false;
    }
}
