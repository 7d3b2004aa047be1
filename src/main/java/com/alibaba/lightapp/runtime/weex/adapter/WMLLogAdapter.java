/*
 * Forwards each log level of the runtime's logging interface to the matching LogUtils call,
 * passing tag and message through unchanged.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import unnamed.LogAdapter;
import unnamed.LogUtils;

/**
 * 日志打印
 */
public class WMLLogAdapter implements LogAdapter {

    @Override
    public void logd(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    @Override
    public void logi(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    @Override
    public void logw(String tag, String msg) {
        LogUtils.w(tag, msg);
    }

    @Override
    public void loge(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
