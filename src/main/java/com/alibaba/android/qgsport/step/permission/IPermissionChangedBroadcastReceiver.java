/*
 * Receives step-permission change notices from PermissionChangedBroadcaster.
 */
package com.alibaba.android.qgsport.step.permission;

public interface IPermissionChangedBroadcastReceiver {

    void onPermissionChanged();
}
