/*
 * Result callback for a permission request. reject hands back the request so the caller can start
 * it again.
 */
package com.seltezo.permission.listener;

import com.seltezo.permission.runtime.PermissionRequest;

/**
 * SYAUTH 申请结果的监听器
 */
public interface authListener {
    void success();

    /** @param request 可再次 start() 的申请；没有可申请的权限时为 null */
    void reject(PermissionRequest request);
}
