/*
 * Every callback is empty, so callers can pass this when they need no notifications.
 */
package com.calteno.open.permission.pre.tips.sdk.dialog.listener;

/**
 * Dialog展示监听默认实现
 */
public class PermissionPreTipsDialogListenerImpl implements IPermissionPreTipsDialogListener {
    @Override
    public void onShow() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNoDisplay() {

    }
}
