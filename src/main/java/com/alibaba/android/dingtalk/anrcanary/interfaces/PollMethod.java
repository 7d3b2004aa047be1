/*
 * Holds a trimmed class and method name pair and tests whether an annotated stack frame points at
 * exactly that method. In debug mode the constructor rejects empty names with an
 * ANRCanaryException. Otherwise it stores empty strings, so the fields are never null afterwards.
 * equals and hashCode compare both names, so instances work as set or map keys.
 */
package com.alibaba.android.dingtalk.anrcanary.interfaces;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ANRCanaryException;

public class PollMethod {
    private final String className;
    private final String methodName;

    /**
     * Null or empty input throws in debug builds. In release builds it becomes an empty string,
     * which only matches a frame whose name is also empty.
     */
    public PollMethod(String className, String methodName) {
        if (TextUtils.isEmpty(className)) {
            if (ANRCanaryContext.isDebug()) {
                throw new ANRCanaryException("init PollMethod class is empty");
            } else {
                className = "";
            }
        }
        if (TextUtils.isEmpty(methodName)) {
            if (ANRCanaryContext.isDebug()) {
                throw new ANRCanaryException("init PollMethod methodName is empty");
            } else {
                methodName = "";
            }
        }
        this.className = className.trim();
        this.methodName = methodName.trim();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        PollMethod pollMethod = (PollMethod) o;

        if (className != null ? !className.equals(pollMethod.className) : pollMethod.className != null)
            return false;
        return methodName != null ? methodName.equals(pollMethod.methodName) : pollMethod.methodName == null;
    }

    @Override
    public int hashCode() {
        int result = className != null ? className.hashCode() : 0;
        result = 31 * result + (methodName != null ? methodName.hashCode() : 0);
        return result;
    }

    public boolean isMatch(AnnotatedStackTraceElement annotatedStackTraceElement) {
        if (annotatedStackTraceElement == null) return false;

        StackTraceElement stackTraceElement = annotatedStackTraceElement.getStackTraceElement();

        if (stackTraceElement == null)
            return false;

        // The comparison is exact and case-sensitive against the trimmed names. For example,
        // PollMethod("a.B", "run") matches a frame of class a.B and method run, but not a frame of
        // class a.B$1.
        return className.equals(stackTraceElement.getClassName()) && methodName.equals(stackTraceElement.getMethodName());
    }

    @Override
    public String toString() {
        return "PollMethod{" +
                "className='" + className + '\'' +
                ", methodName='" + methodName + '\'' +
                '}';
    }
}
