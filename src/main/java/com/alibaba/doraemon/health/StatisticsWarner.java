package com.alibaba.doraemon.health;

import java.util.Map;

/**
 * Told when a health statistic is committed, with its name and values.
 */
public interface StatisticsWarner {
    void onStatistics(String name, Map<String, String> values);
}
