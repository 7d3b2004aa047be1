package com.alibaba.android.dingtalk.permission.compat.avoid;

/**
 * Outcome of a runtime permission request made through AvoidOnRequestPermission or
 * PermissionCompat.checkRequestPermissions.
 */
public interface IPermissionCallback {

    /**
     * Every permission asked for is granted.
     */
    void grant();

    /**
     * The user denied at least one permission.
     */
    void onDenied();

    /**
     * The user denied with "don't ask again"; only the settings page can grant it now.
     */
    void onNeverAsk();

    /**
     * The system advises explaining why the permissions are needed before asking.
     */
    void showRation();
}
