/*
 * Shows a dialog that lists the permissions about to be asked for again, and runs the caller's
 * continuation when the user taps the only button.
 */
package com.seltezo.permission.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.seltezo.permission.Permission;
import com.seltezo.permission.util.ResourceUtils;

import java.util.List;

/**
 * 再次申请被拒绝过的权限前，弹窗说明需要哪些权限，点击继续后申请
 */
public class RuntimeRationale {
    public void showRationale(Activity activity, List<String> permissions, final Runnable goOn) {
        // The message is the rationale_tip_message string, then one line per permission, using the
        // text that Permission.transformText gives for it. For example, two permissions give three
        // lines. All resource ids are looked up by name at runtime, so these strings must exist in
        // the app package.
        String message = activity.getString(ResourceUtils.getStringId(activity, "rationale_tip_message"))
                + "\n" + TextUtils.join("\n", Permission.transformText(activity, permissions));
        // Not cancelable, and there is no negative button, so the dialog closes only through the
        // button that runs goOn.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(ResourceUtils.getStringId(activity, "setting_tip"))
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getStringId(activity, "rationale_tip_goon"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        goOn.run();
                    }
                })
                .create()
                .show();
    }
}
