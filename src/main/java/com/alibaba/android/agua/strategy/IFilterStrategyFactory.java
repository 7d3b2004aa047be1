/*
 * Builds the list of conditions from an expression plus start and end time bounds.
 */
package com.alibaba.android.agua.strategy;

import java.util.List;

public interface IFilterStrategyFactory {
    List<IFilterStrategy> generateStrategy(String expression, long startTime, long endTime);
}
