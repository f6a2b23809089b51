/*
 * Fluent entry point. with wraps an Activity, and runtime only returns it so the chain reads on.
 * permission then starts a PermissionRequest, and setting a Setting, for that same activity. The
 * static checks read the process's current grant state.
 */
package com.seltezo.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.seltezo.permission.runtime.PermissionRequest;

import java.util.List;

/**
 * 入口：AndPermission.with(activity).runtime().permission(...) 或 .setting()
 */
public class AndPermission {
    private final Activity activity;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission runtime() {
        return this;
    }

    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(activity, permissions);
    }

    public Setting setting() {
        return new Setting(activity);
    }

    /** 是否已拥有全部权限 */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String p : permissions) {
            // Checks against this process's pid and uid; an empty list counts as all granted.
            if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 是否有被拒绝且系统不再询问（不再显示理由）的权限 */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions) {
            // shouldShowRequestPermissionRationale is also false before a permission was ever
            // requested, so only a list of already denied permissions gives a meaningful answer.
            if (!hasPermissions(activity, p) && !activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }
}
