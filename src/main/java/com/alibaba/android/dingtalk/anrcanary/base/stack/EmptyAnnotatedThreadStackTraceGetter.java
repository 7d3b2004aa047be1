package com.alibaba.android.dingtalk.anrcanary.base.stack;

/**
 * Used after reading stacks made the process abort before: never touches the thread.
 */
public class EmptyAnnotatedThreadStackTraceGetter implements IAnnotatedThreadStackTraceGetter {

    private static final AnnotatedStackTraceElement[] EMPTY = new AnnotatedStackTraceElement[0];

    @Override
    public AnnotatedStackTraceElement[] get(Thread thread) {
        return EMPTY;
    }
}
