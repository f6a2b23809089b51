/*
 * Callback for a custom permission request. The requester reads getCustomParams for the dialog
 * texts and then reports either onSuccess or onFail with one of the listed codes.
 */
package com.seltezo.permission.listener;

import com.seltezo.permission.api.CustomParams;

/**
 * SYAUTH.requestPermissionCustom 的监听器，同时提供弹窗文案等自定义参数
 */
public interface CustomListener {
    void onSuccess();

    CustomParams getCustomParams();

    /**
     * @param failcode 1 getCustomParams 为 null；2 普通拒绝；3 含不再询问的权限且点了退出
     */
    void onFail(int failcode, String msg, String[] allDeniedPermission, boolean hasAlwaysDeniedPermission);
}
