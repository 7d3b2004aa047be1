package com.alibaba.wukong;

import com.alibaba.doraemon.Priority;

import java.util.concurrent.Executor;

/**
 * Runs the IM SDK's background work.
 */
public interface WKExecutor extends Executor {

    void execute(Runnable runnable);

    void execute(Runnable runnable, Priority priority);
}
