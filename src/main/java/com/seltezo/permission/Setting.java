/*
 * Stores an optional callback and passes it, with the activity, to PermissionActivity.setting to
 * open this app's permission settings page. Set the callback with onComeback before start, because
 * start passes whatever callback is set at that moment, possibly null.
 */
package com.seltezo.permission;

import android.app.Activity;

/**
 * 打开本应用的权限设置页面，用户返回时回调 onComeback
 */
public class Setting {
    public interface Action {
        void onAction();
    }

    private final Activity activity;
    private Action comeback;

    /**
     * Package-private, so callers in other packages can't build one directly.
     */
    Setting(Activity activity) {
        this.activity = activity;
    }

    public Setting onComeback(Action comeback) {
        this.comeback = comeback;
        return this;
    }

    public void start() {
        PermissionActivity.setting(activity, comeback);
    }
}
