/*
 * Holds two static executors, built through ThreadPool when the class first loads and shared by
 * every caller that submits work to them.
 */
package com.calteno.open.seer.monitor.thread;

import com.calteno.open.seer.util.ThreadPool;

import java.util.concurrent.ExecutorService;

public class MonitorThread {
    public static final ExecutorService ASSEMBLE_THREAD =
            ThreadPool.createSingleThreadExecutor("seer_monitor_assemble");
    public static final ExecutorService OFFLINE_THREAD =
            ThreadPool.createSingleThreadExecutor("seer_monitor_offline");
}
