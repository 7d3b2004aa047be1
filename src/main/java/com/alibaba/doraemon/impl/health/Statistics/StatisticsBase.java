package com.alibaba.doraemon.impl.health.Statistics;

/**
 * A health statistic that runs between doStart and doStop and samples on the app's foreground and
 * background triggers.
 */
public interface StatisticsBase {
    boolean isStart();

    void doStart();

    void doStop();

    void enterBGStatistics();

    void bgSampleStatistics();

    void enterFGStatistics();

    void fgSampleStatistics();
}
