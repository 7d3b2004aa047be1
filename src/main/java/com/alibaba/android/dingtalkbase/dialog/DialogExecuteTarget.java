/*
 * Callback run by DialogExecuteManager, immediately or after the guide closes.
 */
package com.alibaba.android.dingtalkbase.dialog;

public interface DialogExecuteTarget {
    void onExecute();
}
