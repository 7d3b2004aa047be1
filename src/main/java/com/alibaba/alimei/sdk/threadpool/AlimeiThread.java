package com.alibaba.alimei.sdk.threadpool;

/**
 * A unit of SDK background work run by the current thread runner, in a named group.
 */
public interface AlimeiThread {

    void start(Runnable runnable);

    void start(String name, Runnable runnable);

    void execute(Runnable runnable);

    void cancel(boolean interrupt);

    void addThread2Group(String group);

    void setPriority(ThreadPriority priority);
}
