package com.alibaba.doraemon.health;

import java.util.Map;

/**
 * Receives the data of a record started with {@link Health#startRecord(int)} when it stops.
 */
public interface HealthDataCollector {
    void onDataCollected(int type, Map<String, String> data);
}
