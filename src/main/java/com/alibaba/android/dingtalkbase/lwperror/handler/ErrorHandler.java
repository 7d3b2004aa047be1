package com.alibaba.android.dingtalkbase.lwperror.handler;

import android.app.Activity;

/**
 * Shows a server error to the user on the given screen (toast, dialog...).
 */
public interface ErrorHandler {
    void handle(Activity activity);
}
