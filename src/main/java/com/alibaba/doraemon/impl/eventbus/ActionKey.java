/*
 * Holds a method signature string as the key for queued calls.
 */
package com.alibaba.doraemon.impl.eventbus;

public class ActionKey {
    public String mMethodName;

    public ActionKey(String methodName) {
        mMethodName = methodName;
    }
}
