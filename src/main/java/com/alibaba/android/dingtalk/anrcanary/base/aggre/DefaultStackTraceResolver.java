package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * Resolver for plain StackTraceElement stacks: the frame is its own element.
 */
public class DefaultStackTraceResolver implements ElementResolver<StackTraceElement> {

    @Override
    public StackTraceElement resolve(StackTraceElement element) {
        return element;
    }
}
