/*
 * Process-wide singleton that delivers one-shot viability events to registered listeners.
 * notifyViabilityEvent records each type in notifiedTypes, so a type is delivered at most once per
 * process. It then posts a NotifyTask, so listeners run on the sub-thread handler rather than on
 * the caller's thread. shouldNotify lets a caller ask before doing a check; it answers true at
 * most once per type, and only while listeners exist and the type has not been notified.
 */
package com.alibaba.android.dingtalk.anrcanary.base.viability;

import com.alibaba.android.dingtalk.anrcanary.base.defaults.DefaultSubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerMgr;

import java.util.HashSet;

public class ViabilityManager {
    /**
     * Lazy holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class Holder {
        private static final ViabilityManager INSTANCE = new ViabilityManager();
    }

    /**
     * 30 seconds, in milliseconds.
     */
    public static final int INIT_VIABILITY_NOTIFY_DELAY = 30 * 1000;

    // 已经触发过的点，不再重复触发
    private final HashSet<ViabilityType> notifiedTypes = new HashSet<ViabilityType>();
    // 已经检查过的点，不再重复检查
    private final HashSet<ViabilityType> checkedTypes = new HashSet<ViabilityType>();

    public static ViabilityManager getInstance() {
        return Holder.INSTANCE;
    }

    final ListenerMgr<IViabilityListener> listeners = new ListenerMgr<IViabilityListener>();

    private ViabilityManager() {
    }

    public void addViabilityListener(IViabilityListener listener) {
        if (listener == null) {
            return;
        }
        this.listeners.register(listener);
    }

    public void notifyViabilityEvent(ViabilityType type, ViabilityResult result, int extra) {
        // With no listener, the event is dropped without being recorded, so the same type can
        // still be delivered after a listener registers.
        if (this.listeners.isEmpty()) {
            return;
        }
        // The check and the add share one lock, so two threads racing with the same type post at
        // most one task.
        synchronized (this.notifiedTypes) {
            if (this.notifiedTypes.contains(type)) {
                return;
            }
            this.notifiedTypes.add(type);
        }
        DefaultSubThreadHandlerProvider
                .getInstance()
                .getSubThreadHandler()
                .post(new NotifyTask(this, type, result, extra));
    }

    public void notifyViabilityFailEvent(ViabilityType type) {
        this.notifyViabilityEvent(type, ViabilityResult.FAIL, 0);
    }

    public void notifyViabilitySuccessEvent(ViabilityType type) {
        this.notifyViabilityEvent(type, ViabilityResult.SUCCESS, 0);
    }

    public void removeViabilityListener(IViabilityListener listener) {
        this.listeners.unregister(listener);
    }

    public boolean shouldNotify(ViabilityType type) {
        if (this.listeners.isEmpty()) { // no listener yet
            return false;
        }
        synchronized (this.notifiedTypes) {
            if (this.notifiedTypes.contains(type)) {// already notified
                return false;
            }
        }
        // The type is marked as checked on the first true answer, so later calls for it return
        // false even if no event is ever sent.
        synchronized (this.checkedTypes) {
            if (this.checkedTypes.contains(type)) {// already checked
                return false;
            }
            this.checkedTypes.add(type);
        }
        return true;
    }
}
