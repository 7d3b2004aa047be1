package com.alibaba.android.dingtalk.anrcanary.base.utils;

import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;

/**
 * Carries the stack of a dead-locked or dead-looping thread so the crash reporter can upload it
 * like an exception; the message is the exception code of the finding.
 */
public class LostThreadException extends Exception {

    public LostThreadException(String code, AnnotatedStackTraceElement[] elements) {
        super(code);
        setStackTrace(toStackTrace(elements));
    }

    public LostThreadException(String code, StackTraceElement[] elements) {
        super(code);
        setStackTrace(elements == null ? new StackTraceElement[0] : elements);
    }

    private static StackTraceElement[] toStackTrace(AnnotatedStackTraceElement[] elements) {
        if (elements == null) {
            return new StackTraceElement[0];
        }
        int count = 0;
        for (AnnotatedStackTraceElement element : elements) {
            if (element != null && element.getStackTraceElement() != null) {
                count++;
            }
        }
        StackTraceElement[] result = new StackTraceElement[count];
        int i = 0;
        for (AnnotatedStackTraceElement element : elements) {
            if (element != null && element.getStackTraceElement() != null) {
                result[i++] = element.getStackTraceElement();
            }
        }
        return result;
    }
}
