package com.calteno.open.mediacore.interfaces;

import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;

/**
 * States are keyed by their IState class, so getState returns one current state per class. The
 * manager also acts as IObserver and IProcessor.
 */
public interface IStateManager extends IObserver, IProcessor {

    /**
     * Varargs. A call with no classes passes an empty array.
     */
    void addInterceptInfo(int from, Class<? extends IState>... interceptInfos);

    void reset();

    /**
     * 查询状态
     *
     * @param key
     * @return
     */
    IState getState(Class<? extends IState> key);

    /**
     * 重置state
     *
     * @param key
     * @param newState
     */
    void switchState(Class<? extends IState> key, IState newState);

    /**
     * 当前状态更新回调
     *
     * @param key
     * @param newState
     */
    void notifyCurrentState(Class<? extends IState> key, IState newState);

    /**
     * 当前状态更新回调
     *
     * @param key
     * @param originState
     * @param newState
     */
    void notifyStateChanged(Class<? extends IState> key, IState originState, IState newState);

    /**
     * 重置状表
     */
    void clear();

    /**
     * 注册状态变化监听
     *
     * @param key
     * @param listener
     */
    void registerListener(Class<? extends IState> key, StateChangedListener listener);

    /**
     * 取消状态变化监听
     *
     * @param key
     * @param listener
     */
    void unRegisterListener(Class<? extends IState> key, StateChangedListener listener);
}
