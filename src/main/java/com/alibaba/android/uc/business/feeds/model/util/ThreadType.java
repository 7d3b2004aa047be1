package com.alibaba.android.uc.business.feeds.model.util;

/**
 * 线程类型
 */
public enum ThreadType {
    /**
     * Plain tags; this enum holds no thread or executor itself.
     */
    THREAD_BACKGROUND, //后台执行
    THREAD_WORK,       //工作线程
    THREAD_UI,         //主线程
    THREAD_NORMAL      //普通线程
}
