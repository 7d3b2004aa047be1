/*
 * Defines what a pre-tip controller offers: blacklisting a key, reading the request interval,
 * switching the feature on or off, and asking for the tip dialog before a permission request.
 */
package com.calteno.open.permission.pre.tips.sdk.controller;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.calteno.open.permission.pre.tips.sdk.dialog.listener.IPermissionPreTipsDialogListener;

public interface IPermissionPreTipsController {

    /**
     * 添加至权限黑名单
     * 不在展示这些权限的弹窗
     */
    void addBlackList(String key);

    /**
     * In the shown implementation this returns the builder's value, which is 1000 unless
     * setRequestIntervalTime changed it.
     */
    long getRequestIntervalTime();

    /**
     * 设置开关
     */
    void setEnable(boolean enable);

    /**
     * 展示 PermissionPreTipDialog
     */
    boolean showPermissionPreTipDialog(@NonNull Activity activity,
                                       @NonNull String[] permissions,
                                       int requestCode,
                                       IPermissionPreTipsDialogListener listener);
}
