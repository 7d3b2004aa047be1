/*
 * Synchronous transformation contract: one input in, one output returned directly from the call.
 */
package com.alibaba.android.stream.action;

/**
 * 同步Action
 */
public interface Action<Input, Output> {
    Output action(Input input);
}
