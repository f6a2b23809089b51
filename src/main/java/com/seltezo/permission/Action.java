/*
 * Single-method callback; the permission classes pass it the permission list.
 */
package com.seltezo.permission;

/**
 * 回调：onGranted 收到申请的全部权限，onDenied 收到仍被拒绝的权限
 */
public interface Action<T> {
    void onAction(T data);
}
