package com.alibaba.android.dingtalk.anrcanary.base.aggre;

import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;

/**
 * Resolver for annotated stacks: the lock details are dropped, only the frame counts.
 */
public class AnnotatedStackTraceResolver implements ElementResolver<AnnotatedStackTraceElement> {

    @Override
    public StackTraceElement resolve(AnnotatedStackTraceElement element) {
        return element == null ? null : element.getStackTraceElement();
    }
}
