/*
 * Maps a strategy chain class to a chain instance, returned as a raw type.
 */
package com.alibaba.android.uc.base.muses.strategy;

public interface IStrategyChainFactory {
    IStrategyChain get(Class<? extends IStrategyChain> clazz);
}
