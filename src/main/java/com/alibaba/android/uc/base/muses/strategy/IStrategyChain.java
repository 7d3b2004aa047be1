/*
 * Links handlers into a singly linked chain whose proceed turns input into a string.
 */
package com.alibaba.android.uc.base.muses.strategy;

public interface IStrategyChain<T> {
    void join(IStrategyChain<T> strategyChain);
    IStrategyChain<T> next();
    String proceed(T t);
}
