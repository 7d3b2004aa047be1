/*
 * A Runnable that ViabilityManager posts to the sub-thread handler; when it runs, the manager's
 * listeners are notified through a NotifyCallback that carries this task's fields.
 */
package com.alibaba.android.dingtalk.anrcanary.base.viability;

class NotifyTask implements Runnable {

    final ViabilityManager manager;
    final ViabilityType type;
    final ViabilityResult result;
    final int extra;

    NotifyTask(ViabilityManager manager, ViabilityType type, ViabilityResult result, int extra) {
        this.manager = manager;
        this.type = type;
        this.result = result;
        this.extra = extra;
    }

    @Override
    public void run() {
        this.manager.listeners.startNotify(new NotifyCallback(this));
    }

}
