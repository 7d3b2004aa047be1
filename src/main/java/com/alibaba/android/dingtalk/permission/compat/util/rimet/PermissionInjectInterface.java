/*
 * Hook the host registers with PermissionManager to switch the necessary-permission check.
 */
package com.alibaba.android.dingtalk.permission.compat.util.rimet;

public interface PermissionInjectInterface {
    public boolean isNecessaryPermissionEnable();
}
