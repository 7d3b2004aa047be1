/*
 * Handler for config type 1: ignores the activity and shows its message as a toast through
 * AndTools.
 */
package com.alibaba.android.dingtalkbase.lwperror.handler;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public class ToastErrorHandler implements ErrorHandler {
    private String message;

    public ToastErrorHandler(String message) {
        this.message = message;
    }

    @Override
    public void handle(Activity activity) {
        AndTools.showToast(message);
    }
}
