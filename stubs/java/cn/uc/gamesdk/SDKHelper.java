// Stand-in for the UC game SDK (not served): tells whether this process is a background one.
package cn.uc.gamesdk;

import android.app.Application;
import android.content.Context;

public class SDKHelper {
    /**
     * True when the process is not the app's main process (its name is not the package name).
     */
    public static boolean isBackground(Context context) {
        return !context.getPackageName().equals(Application.getProcessName());
    }
}
