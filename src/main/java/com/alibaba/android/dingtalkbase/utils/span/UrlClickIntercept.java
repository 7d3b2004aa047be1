package com.alibaba.android.dingtalkbase.utils.span;

/**
 * Sees a clicked link before it is opened; it decides whether (and when) to call handler.open().
 */
public interface UrlClickIntercept {
    void onIntercept(String url, UrlOpenHandler handler);
}
