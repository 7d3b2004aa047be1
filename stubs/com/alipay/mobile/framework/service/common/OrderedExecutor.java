/*
 * Stand-in for the mPaaS framework (com.alipay.mobile.framework, the maker's SDK; a host, not served):
 * runs the tasks submitted under one key one after another.
 */
package com.alipay.mobile.framework.service.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderedExecutor {
    private final Map<String, ExecutorService> queues = new ConcurrentHashMap<>();

    public void submit(String key, Runnable task) {
        queues.computeIfAbsent(key, k -> Executors.newSingleThreadExecutor()).execute(task);
    }
}
