/*
 * Callbacks through which a web view toggles orientation control and back-press interception.
 */
package com.alibaba.dingtalk.runtimebase;

public interface WebViewToEmbedViewCallBack {
    void setControlledOrientationBySelf(boolean enable);

    void setChildInterceptNeedOnBackPressed(boolean isIntercept, BackPressedCallBack callBack);

}
