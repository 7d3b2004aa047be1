/*
 * Notified by NecessaryPermissionsManager once the necessary permissions become granted.
 */
package com.alibaba.android.dingtalk.permission.compat.necessary;

public interface NecessaryPermissionsCallback {

    void onGrant();

}
