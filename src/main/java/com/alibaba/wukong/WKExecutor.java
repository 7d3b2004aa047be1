package com.alibaba.wukong;

import com.alibaba.doraemon.Priority;

/**
 * Runs the IM SDK's background work.
 */
public interface WKExecutor {

    void execute(Runnable runnable);

    void execute(Runnable runnable, Priority priority);
}
