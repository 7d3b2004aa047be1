/*
 * Runs on the main thread after the conference-ready timer fires. If the activity is still active,
 * it logs the timeout, calls access$19800 with true and then cancels the invite timers. If the
 * activity is no longer active, it only logs that fact.
 */
package com.alibaba.android.teleconf.activities;

import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$13$1 implements Runnable {
    final TeleVideoPowerfulConfActivity$13 timerTask;

    TeleVideoPowerfulConfActivity$13$1(TeleVideoPowerfulConfActivity$13 timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The activity check keeps the timeout from acting on a screen that has already gone away.
        if (DisplayUtils.isActivityActive(this.timerTask.activity)) {
            Logger.info(TeleVideoPowerfulConfActivity.TAG, "Conf ready timeout set");
            TeleVideoPowerfulConfActivity.access$19800(this.timerTask.activity, true);
            this.timerTask.activity.cancelInviteTimers();
            return;
        }
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "startConfReadyCheckTimer:Activity not active");
    }
}
