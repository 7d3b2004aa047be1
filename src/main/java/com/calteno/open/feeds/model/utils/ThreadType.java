/*
 * Names the kinds of thread a task can be marked to run on.
 */
package com.calteno.open.feeds.model.utils;

/**
 * 线程类型
 */
public enum ThreadType {

    /**
     * 后台线程
     */
    THREAD_BACKGROUND,

    /**
     * 工作线程
     */
    THREAD_WORK,

    /**
     * UI线程
     */
    THREAD_UI,

    THREAD_NORMAL;

}
