/*
 * One parsed filter condition; filter tells whether the current data passes it.
 */
package com.alibaba.android.agua.strategy;

public interface IFilterStrategy {
    boolean filter(IFilterDataSupport dataSupport);

    String parseFilterKey();
}
