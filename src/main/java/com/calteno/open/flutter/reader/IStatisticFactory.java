/*
 * Produces a ReaderStatisticCallback; ReaderPlugin calls create when building each reader config.
 */
package com.calteno.open.flutter.reader;

import com.calteno.open.reader.api.statistic.ReaderStatisticCallback;

/**
 * 埋点工厂类, 生成对应的统计回调
 */
public interface IStatisticFactory {
    ReaderStatisticCallback create();
}
