/*
 * Main-thread half of the conference-ready timeout scheduled by the $13 timer task. It returns
 * without acting if the activity is no longer active; otherwise it calls access$16400 with true
 * and then cancelConfStartCheck.
 */
package com.alibaba.android.teleconf.activities;

import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$13$1 implements Runnable {
    final TeleVideoPowerfulConfVoipActivity$13 timerTask;

    TeleVideoPowerfulConfVoipActivity$13$1(TeleVideoPowerfulConfVoipActivity$13 teleVideoPowerfulConfVoipActivity$13) {
        this.timerTask = teleVideoPowerfulConfVoipActivity$13;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // The timer can fire after the activity has been closed, so the state change is skipped in
        // that case.
        if (!DisplayUtils.isActive(this.timerTask.activity)) {
            Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Activity not active");
            return;
        }
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Conf ready timeout set");
        TeleVideoPowerfulConfVoipActivity.access$16400(this.timerTask.activity, true);
        // This runs after the timeout flag is set, so the start check is cancelled only once the
        // timeout has been recorded.
        this.timerTask.activity.cancelConfStartCheck();
    }
}
