/*
 * Callback that receives a clicked URL as a string.
 */
package com.alibaba.android.dingtalkbase.utils.span;

public interface OnUrlClickCallback {
    public abstract void onUrlClickCallback(String str);
}
