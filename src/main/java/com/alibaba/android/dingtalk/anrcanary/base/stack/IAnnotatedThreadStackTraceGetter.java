package com.alibaba.android.dingtalk.anrcanary.base.stack;

/**
 * Reads the stack of a thread with, where the platform allows, the locks held and waited on.
 */
public interface IAnnotatedThreadStackTraceGetter {

    AnnotatedStackTraceElement[] get(Thread thread);
}
