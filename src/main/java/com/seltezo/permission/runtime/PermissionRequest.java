/*
 * Checks which of the requested permissions are missing and shows a rationale when needed. It then
 * asks for the missing ones through PermissionActivity.request and passes the ones still denied to
 * answer, which picks the callback. Every setter is optional and returns this for chaining.
 * rationale, onGranted and onDenied must be set before start, because start and answer read the
 * fields when they run.
 */
package com.seltezo.permission.runtime;

import android.app.Activity;

import com.seltezo.permission.Action;
import com.seltezo.permission.AndPermission;
import com.seltezo.permission.PermissionActivity;
import com.seltezo.permission.api.RuntimeRationale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一次运行时权限申请：已有的权限直接算允许，其余交给系统询问；
 * 全部允许回调 onGranted（全部权限），否则回调 onDenied（仍被拒绝的权限）。start() 可重复调用
 */
public class PermissionRequest {
    private final Activity activity;
    private final String[] permissions;
    private RuntimeRationale rationale;
    private Action<List<String>> granted;
    private Action<List<String>> denied;

    public PermissionRequest(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public PermissionRequest rationale(RuntimeRationale rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Action<List<String>> denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        // Final so the Runnable and the Action below can capture it. It holds only the permissions
        // not yet granted, in the order they were requested.
        final List<String> asked = new ArrayList<>();
        boolean showRationale = false;
        for (String p : permissions) {
            if (!AndPermission.hasPermissions(activity, p)) {
                asked.add(p);
                // One missing permission for which the system suggests a rationale is enough to
                // show the dialog for all of them.
                showRationale |= activity.shouldShowRequestPermissionRationale(p);
            }
        }
        // Nothing is missing, so no activity is started and answer reports all permissions as
        // granted.
        if (asked.isEmpty()) {
            answer(asked);
            return;
        }
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // Only the missing permissions go to the system. The callback receives the ones
                // still denied, and an empty list means all were granted.
                PermissionActivity.request(activity, asked.toArray(new String[0]), new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> stillDenied) {
                        answer(stillDenied);
                    }
                });
            }
        };
        // 之前被拒绝过（系统建议说明理由）时，先说明再申请
        if (showRationale && rationale != null) {
            rationale.showRationale(activity, asked, request);
        } else {
            request.run();
        }
    }

    private void answer(List<String> stillDenied) {
        // If the matching callback was never set, the result is dropped and nothing is called.
        if (stillDenied.isEmpty()) {
            if (granted != null) {
                // Passes every requested permission, including the ones already held, as a
                // fixed-size list backed by the permissions array.
                granted.onAction(Arrays.asList(permissions));
            }
        } else if (denied != null) {
            denied.onAction(stillDenied);
        }
    }
}
