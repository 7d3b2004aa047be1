/*
 * Callback contract through which the permission pre-tips code reports each state change to its
 * caller.
 */
package com.calteno.open.permission.pre.tips.sdk.state;

import androidx.annotation.NonNull;

import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipsState;

public interface IPermissionPreTipsStateListener {

    void notifyState(@NonNull PermissionPreTipsState state);
}
