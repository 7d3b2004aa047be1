package com.alibaba.android.dingtalkbase.utils.span;

/**
 * Opens the link it was created for (the default action of a clicked link).
 */
public interface UrlOpenHandler {
    void open();
}
