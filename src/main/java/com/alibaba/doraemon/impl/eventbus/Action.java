package com.alibaba.doraemon.impl.eventbus;

import java.lang.reflect.Method;

/**
 * A callback invocation held back while its page is paused, replayed when it resumes.
 */
public class Action {
    final Method mMethod;
    final Object[] mArgs;

    Action(Method method, Object[] args) {
        mMethod = method;
        mArgs = args;
    }
}
