/*
 * Single-method callback through which callers receive a built StatisticBean record.
 */
package com.calteno.open.reader.api.statistic;

public interface ReaderStatisticCallback {
    void onStatistics(StatisticBean bean);
}
