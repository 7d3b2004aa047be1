package com.alibaba.doraemon.statistics;

/**
 * Registered with Statistics to be told about statistics traffic.
 */
public interface StatisticsListener {
}
