package com.alibaba.android.dingtalk.permission.annotation;

/**
 * A permission request that keeps the arguments of the guarded call, so that grant() can run the
 * call once the user has allowed the permissions.
 */
public interface GrantableRequest extends PermissionRequest {

    void grant();
}
