/*
 * Routes player events to per-state handlers, keyed by state class, and passes state changes to
 * listeners registered for that class. The constructor builds handlers for PlayStatus and
 * PlayExtendStatus from the supplied default states, giving each handler this manager as both its
 * processor and its state manager. handleEvent either broadcasts an event to every handler or,
 * when an intercept list exists for the event id, tries only the listed classes in order. Commands
 * are forwarded to the injected processor, and the listener map is created lazily on the first
 * registration.
 */
package com.calteno.open.mediacore.state;

import android.util.SparseArray;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.mediacore.interfaces.AbstractStateHandler;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IStateManager;
import com.calteno.open.mediacore.interfaces.StateChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器状态管理器
 */
public class AbstractPlayerStateManager implements IStateManager {
    /**
     * 事件处理器字典
     */
    protected Map<Class<? extends IState>, AbstractStateHandler> mHandlers;
    /**
     * 监听器字典
     */
    protected Map<Class<? extends IState>, List<StateChangedListener>> mStateChangedListenerMap;
    /**
     * 处理器
     */
    protected IProcessor mProcessor;
    /**
     * 事件拦截信息
     */
    protected SparseArray<Class<? extends IState>[]> mInterceptInfos;
    /**
     * 默认的状态字典
     */
    protected Map<Class<? extends IState>, IState> mDefaultStates;

    /**
     * Stores the processor and defaults before initHandlers runs, because initHandlers reads
     * mDefaultStates; it throws IllegalArgumentException when defaults are missing.
     */
    public AbstractPlayerStateManager(IProcessor processor,
                                      Map<Class<? extends IState>, IState> defaultStates) {
        mProcessor = processor;
        mInterceptInfos = new SparseArray<>();
        mDefaultStates = defaultStates;
        initHandlers();
    }

    /**
     * 让全部的handler都处理事件，无优先级
     */
    private boolean broadcastEvent(int eventId, EventParams params, EventParams realTime) {
        boolean handled = false;
        for (Map.Entry<Class<? extends IState>, AbstractStateHandler> kv : mHandlers.entrySet()) {
            // Uses |= rather than || so every handler still sees the event after one has handled
            // it; the result is true if any handler returned true, and HashMap order means
            // handlers run in no fixed sequence.
            handled |= kv.getValue().handleEvent(eventId, params, realTime);
        }
        return handled;
    }

    /**
     * 指定特定类型的事件处理列表，依次执行，返回true，则停止分发
     *
     * @param eventId  事件id
     * @param params   参数
     * @param realTime 实时参数包
     * @param classes  处理类型
     * @return 是否被处理
     */
    private boolean handleEventForClasses(int eventId, EventParams params, EventParams realTime,
                                          Class<?>... classes) {
        for (int i = 0; i < classes.length; i++) {
            // A listed class with no handler is skipped, so the chain continues to the next class
            // instead of failing.
            AbstractStateHandler handler = mHandlers.get(classes[i]);
            if (handler != null && handler.handleEvent(eventId, params, realTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化处理器
     */
    private void initHandlers() {
        // Rejects null or empty defaults, and defaults lacking either PlayExtendStatus or
        // PlayStatus, since each handler is seeded from its entry.
        if (mDefaultStates == null || mDefaultStates.size() <= 0
                || !mDefaultStates.containsKey((PlayerStateData.PlayExtendStatus.class))
                || !mDefaultStates.containsKey(PlayerStateData.PlayStatus.class)) {
            throw new IllegalArgumentException(
                    "defaultStates must contains HoverStatus, PlayStatus, DisplayStatus,"
                            + " LockStatus, ExtendStatus, MultiScreenConnectStatus,"
                            + " MultiScreenPlayStatus"
            );
        }
        mHandlers = new HashMap<>();
        mHandlers
                .put(PlayerStateData.PlayStatus.class,
                        new PlayHandler(this, this, mDefaultStates.get(PlayerStateData.PlayStatus.class)));
        mHandlers.put(PlayerStateData.PlayExtendStatus.class,
                new PlayExtendHandler(this, this, mDefaultStates.get(PlayerStateData.PlayExtendStatus.class))
        );
    }

    @Override
    public void addInterceptInfo(int eventId, Class<? extends IState>... interceptStates) {
        // Replaces any earlier list for the same event id; calling with no classes stores an empty
        // array, so that event then reaches no handler and handleEvent returns false.
        mInterceptInfos.put(eventId, interceptStates);
    }

    @Override
    public void clear() {
        // Removes listeners only; handlers, their current states and intercept lists are kept.
        if (mStateChangedListenerMap != null) {
            for (Map.Entry<Class<? extends IState>, List<StateChangedListener>> kv : mStateChangedListenerMap.entrySet()) {
                kv.getValue().clear();
            }
            mStateChangedListenerMap.clear();
        }
    }

    @Override
    public IState getState(Class<? extends IState> stateType) {
        AbstractStateHandler handler = mHandlers.get(stateType);
        // Returns null for a state class that has no handler.
        return handler != null ? handler.getState() : null;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams realTime) {
        Class<?>[] interceptStates = mInterceptInfos.get(eventId);
        return interceptStates == null ? broadcastEvent(eventId, params, realTime)
                : handleEventForClasses(eventId, params, realTime, interceptStates);
    }

    @Override
    public void notifyCurrentState(Class<? extends IState> stateClass, IState newState) {
        // The old state passed to listeners is the handler's current state; the handler itself is
        // not switched.
        IState curState = getState(stateClass);
        notifyStateChanged(stateClass, curState, newState);
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> stateClass, IState oldState,
                                   IState newState) {
        // With nothing registered yet, the notification is dropped silently.
        if (mStateChangedListenerMap == null) {
            return;
        }
        List<StateChangedListener> list = mStateChangedListenerMap.get(stateClass);
        if (list == null) {
            return;
        }

        // Iterates over a copy, so a listener that unregisters itself during the callback does not
        // throw ConcurrentModificationException or cause the next listener to be skipped.
        for (StateChangedListener listener : new ArrayList<>(list)) {
            listener.notifyStateChanged(stateClass, oldState, newState);
        }
    }

    @Override
    public boolean processCommand(int eventId, EventParams params, EventParams realTime) {
        return mProcessor.processCommand(eventId, params, realTime);
    }

    @Override
    public void registerListener(Class<? extends IState> stateClass,
                                 StateChangedListener listener) {
        if (mStateChangedListenerMap == null) {
            mStateChangedListenerMap = new HashMap<>();
        }
        List<StateChangedListener> list = mStateChangedListenerMap.get(stateClass);
        if (list == null) {
            list = new ArrayList<>();
            mStateChangedListenerMap.put(stateClass, list);
        }

        // The contains check (by equals) keeps a listener from being notified twice for the same
        // class.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public void reset() {
        if (mHandlers == null) {
            return;
        }
        // Only the PlayStatus handler is rebuilt from its default; the PlayExtendStatus handler
        // and all listeners keep their current values.
        mHandlers.put(PlayerStateData.PlayStatus.class,
                new PlayHandler(this, this, mDefaultStates.get(PlayerStateData.PlayStatus.class)));
    }

    @Override
    public void switchState(Class<? extends IState> stateClass, IState newState) {
        // A state class without a handler is ignored; whether listeners hear about the change is
        // decided by the handler's own switchState.
        AbstractStateHandler handler = mHandlers.get(stateClass);
        if (handler != null) {
            handler.switchState(newState);
        }
    }

    @Override
    public void unRegisterListener(Class<? extends IState> stateClass,
                                   StateChangedListener listener) {
        if (mStateChangedListenerMap == null) {
            return;
        }
        List<StateChangedListener> list = mStateChangedListenerMap.get(stateClass);
        // An emptied list stays in the map, so later registrations for that class reuse it.
        if (list != null && list.size() > 0 && list.contains(listener)) {
            list.remove(listener);
        }
    }
}
