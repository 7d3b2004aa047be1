/*
 * Result codes AbstractSportPermission delivers inside PermissionBean; mCurrentState holds one of
 * them.
 */
package com.alibaba.android.qgsport.step.permission;

public interface ISportPermission {
    int PERMISSIONED = 0;
    int PERMISSIONED_NOT_YET = 1;
    int PERMISSIONED_SDK_NOT_YET = 2;
    int PERMISSIONED_REFUSE = 3;
    int CANCLE_PERMISSIONED = 4;
    int CONFIRM_PERMISSIONED = 5;
    int ERROR_PERMISSIONED = 6;
}
