package com.alibaba.android.dingtalk.anrcanary.base.aggre;

/**
 * Turns one frame of a stack of type T into the StackTraceElement the key generator reads.
 */
public interface ElementResolver<T> {

    StackTraceElement resolve(T element);
}
