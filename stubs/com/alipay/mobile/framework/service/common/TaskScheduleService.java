/*
 * Stand-in for the mPaaS framework (com.alipay.mobile.framework, the maker's SDK; a host, not served):
 * shared executors by kind of work.
 */
package com.alipay.mobile.framework.service.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskScheduleService {

    public enum ScheduleType {
        URGENT, NORMAL, IO, RPC, MMS_HTTP, MMS_DJANGO, ORDERED
    }

    private final Map<ScheduleType, ExecutorService> executors = new EnumMap<>(ScheduleType.class);

    /** One executor per kind, created on first use (ORDERED runs one task at a time). */
    public synchronized Executor acquireExecutor(ScheduleType type) {
        ExecutorService executor = executors.get(type);
        if (executor == null) {
            executor = type == ScheduleType.ORDERED ? Executors.newSingleThreadExecutor()
                    : Executors.newFixedThreadPool(type == ScheduleType.IO ? 4 : 2);
            executors.put(type, executor);
        }
        return executor;
    }

    /** An executor that runs the tasks of one key in order. */
    public OrderedExecutor acquireOrderedExecutor() {
        return new OrderedExecutor();
    }
}
