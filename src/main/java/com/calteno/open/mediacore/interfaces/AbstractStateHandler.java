/*
 * Base for objects that hold one IState and act as both event observer and processor. The
 * constructor stores the processor, the state manager and the starting state. Subclasses decide
 * how switchState reacts to a new state.
 */
package com.calteno.open.mediacore.interfaces;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;

/**
 * 状态切换 订阅和分发
 */
public abstract class AbstractStateHandler implements IObserver, IProcessor {
    protected IState mState;
    protected IProcessor mProcessor;
    protected IStateManager mStateManager;
    protected boolean mIsDebug = true;

    public AbstractStateHandler(IProcessor processor, IStateManager stateManager, IState state) {
        mProcessor = processor;
        mStateManager = stateManager;
        mState = state;
    }

    public IState getState() {
        return mState;
    }

    /**
     * 切换状态响应
     */
    public abstract void switchState(IState newState);
}
