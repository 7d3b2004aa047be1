/*
 * Callback contract for switching back-press interception on or off, with its callback.
 */
package com.alibaba.lightapp.runtime.webview;

import com.alibaba.dingtalk.runtimebase.BackPressedCallBack;

public interface OnBackPressedInterceptor
{
    void onInterceptorSetting(boolean intercept, BackPressedCallBack callBack);
}
