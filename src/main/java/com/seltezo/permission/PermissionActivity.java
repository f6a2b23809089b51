/*
 * Handles one request at a time. request or setting stores its callback in a static field and
 * starts this activity. onCreate then asks the system for the permissions in the intent, or opens
 * the app's details page in the settings when there are none. Whichever result comes back closes
 * the activity and calls the stored callback. A second call before the first answers overwrites
 * the stored callback.
 */
package com.seltezo.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 透明页面：向系统申请权限，或打开设置页面，收到结果后关闭自己并回调，调用方的 Activity 无需转发结果
 */
public class PermissionActivity extends Activity {
    private static final String KEY_PERMISSIONS = "permissions";
    private static Action<List<String>> answer;
    private static Setting.Action comeback;

    /** 申请权限，answer 收到仍被拒绝的权限（空表示全部允许） */
    public static void request(Activity from, String[] permissions, Action<List<String>> answer) {
        PermissionActivity.answer = answer;
        from.startActivity(new Intent(from, PermissionActivity.class).putExtra(KEY_PERMISSIONS, permissions));
    }

    static void setting(Activity from, Setting.Action comeback) {
        PermissionActivity.comeback = comeback;
        from.startActivity(new Intent(from, PermissionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // 重建时请求已发出，等待结果
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions != null) {
            // The result callbacks don't check the request code; the presence of the permissions
            // extra alone decides between a runtime request and the settings page.
            requestPermissions(permissions, 1);
        } else {
            startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null)), 2);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 申请被打断时系统给出空结果，此时全部算作拒绝
        List<String> denied = new ArrayList<>(Arrays.asList(getIntent().getStringArrayExtra(KEY_PERMISSIONS)));
        // denied starts as the full requested list and loses each granted entry: asking for CAMERA
        // and RECORD_AUDIO with only CAMERA granted leaves [RECORD_AUDIO].
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                denied.remove(permissions[i]);
            }
        }
        finish();
        if (answer != null) {
            answer.onAction(denied);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings result code is ignored; the callback only learns that the user came back
        // and must check the permissions again itself.
        finish();
        if (comeback != null) {
            comeback.onAction();
        }
    }
}
