/*
 * Creates one executor per ScheduleType on first request and keeps it for later calls. ORDERED
 * gets a single thread, so its tasks run one at a time in submit order; the other types get a
 * cached pool that grows on demand.
 */
package com.alipay.mediaflow.adapter;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors of the media engine by kind of work.
 */
public class TaskScheduleServiceAdapter {

    public enum ScheduleType {
        URGENT, NORMAL, IO, ORDERED
    }

    private static final Map<ScheduleType, ExecutorService> sExecutors =
            new EnumMap<ScheduleType, ExecutorService>(ScheduleType.class);

    /**
     * A null type counts as NORMAL. The method is synchronized, so two first calls for the same
     * type cannot create two executors.
     */
    public static synchronized Executor acquireExecutor(ScheduleType type) {
        if (type == null) {
            type = ScheduleType.NORMAL;
        }
        ExecutorService executor = sExecutors.get(type);
        if (executor == null) {
            executor = type == ScheduleType.ORDERED ? Executors.newSingleThreadExecutor()
                    : Executors.newCachedThreadPool();
            sExecutors.put(type, executor);
        }
        return executor;
    }
}
