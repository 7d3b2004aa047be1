/*
 * Adapts a queued NotifyTask to the listener manager's per-listener callback, so that each
 * listener it visits receives the task's type, result and extra value.
 */
package com.alibaba.android.dingtalk.anrcanary.base.viability;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ListenerMgr;

class NotifyCallback implements ListenerMgr.INotifyCallback<IViabilityListener> {

    final NotifyTask task;

    NotifyCallback(NotifyTask task) {
        this.task = task;
    }

    @Override
    public void onNotify(IViabilityListener listener) {
        listener.notifyViability(this.task.type, this.task.result, this.task.extra);
    }
}
