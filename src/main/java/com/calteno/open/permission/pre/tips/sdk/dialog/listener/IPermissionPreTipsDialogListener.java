package com.calteno.open.permission.pre.tips.sdk.dialog.listener;

/**
 * Dialog展示监听器
 */
public interface IPermissionPreTipsDialogListener {
    /**
     * 展示回调
     */
    void onShow();

    /**
     * 完成回调，用户点击确认或关闭
     */
    void onComplete();

    /**
     * 无需展示回调
     */
    void onNoDisplay();
}
