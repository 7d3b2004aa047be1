package com.calteno.open.mediacore.interfaces;

/**
 * 状态改变监听器
 */
public interface StateChangedListener {
    /**
     * 状态改变时回调
     *
     * @param stateClass the class of state
     * @param oldState   old state
     * @param newState   new state
     */
    void notifyStateChanged(Class<? extends IState> stateClass, IState oldState, IState newState);
}
