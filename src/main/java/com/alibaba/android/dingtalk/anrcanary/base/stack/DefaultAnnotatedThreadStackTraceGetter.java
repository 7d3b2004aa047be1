/*
 * Wraps each frame of Thread.getStackTrace() in an AnnotatedStackTraceElement with no lock
 * details; a null thread, a throwing call or a null array gives an empty array, never null.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

/**
 * Plain stack from Thread.getStackTrace(), without lock details.
 */
public class DefaultAnnotatedThreadStackTraceGetter implements IAnnotatedThreadStackTraceGetter {

    @Override
    public AnnotatedStackTraceElement[] get(Thread thread) {
        if (thread == null) {
            return new AnnotatedStackTraceElement[0];
        }
        StackTraceElement[] stackTrace;
        try {
            stackTrace = thread.getStackTrace();
        } catch (Throwable t) {
            return new AnnotatedStackTraceElement[0];
        }
        if (stackTrace == null) {
            return new AnnotatedStackTraceElement[0];
        }
        // Same length and order as the raw trace, with the top frame first.
        AnnotatedStackTraceElement[] result = new AnnotatedStackTraceElement[stackTrace.length];
        for (int i = 0; i < stackTrace.length; i++) {
            result[i] = new AnnotatedStackTraceElement(stackTrace[i]);
        }
        return result;
    }
}
