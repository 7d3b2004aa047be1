/*
 * Receives the two button outcomes of the necessary-permission explanation dialog, but only
 * outside forced-permission mode.
 */
package com.alibaba.android.dingtalk.permission.compat.necessary;

public interface INecessaryPermissionDialogListener {

    /**
     * 权限说明对话框点击取消时回调，非强制权限模式下需要接入方自行退出程序
     */
    void dialogCancel();

    /**
     * 权限说明对话框点击去设置并跳转系统设置后回调
     */
    void dialogConfirm();
}
