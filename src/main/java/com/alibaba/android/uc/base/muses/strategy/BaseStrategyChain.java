/*
 * Supplies the link handling for strategy chains over ImageInfo: join stores the next handler,
 * next returns it, and proceed is left to subclasses.
 */
package com.alibaba.android.uc.base.muses.strategy;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class BaseStrategyChain implements IStrategyChain<ImageInfo> {
    private static transient IpChange $ipChange;
    /**
     * Null until join is called. A second join replaces the link rather than appending, so a chain
     * of three is built as a.join(b) then b.join(c).
     */
    protected IStrategyChain<ImageInfo> mNextChain;

    @Override
    public void join(IStrategyChain<ImageInfo> strategy) {
        if (AndroidInstantRuntime.support(BaseStrategyChain.$ipChange, "15420")) {
            BaseStrategyChain.$ipChange.ipc$dispatch("15420", new Object[]{this, strategy});
            return;
        }
        this.mNextChain = strategy;
    }

    @Override
    public IStrategyChain<ImageInfo> next() {
        return AndroidInstantRuntime.support(BaseStrategyChain.$ipChange, "15497") ?
            (IStrategyChain) BaseStrategyChain.$ipChange.ipc$dispatch("15497", new Object[]{this}) : this.mNextChain;
    }
}
