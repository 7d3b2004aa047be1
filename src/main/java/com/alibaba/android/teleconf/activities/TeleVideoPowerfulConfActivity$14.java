/*
 * Timer task that ends an unanswered incoming call: when it fires, it stops the ringtone and hangs
 * up through the presenter.
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import java.util.TimerTask;

final class TeleVideoPowerfulConfActivity$14 extends TimerTask {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$14(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Only a call still in STATE_CALLED with a presenter is hung up, so a call answered or
        // left before the timer fires is untouched; hangUp gets false and 3.
        if (this.activity.confState == VideoConfContract.VideoConfState.STATE_CALLED && this.activity.presenter != null) {
            this.activity.presenter.stopRing();
            this.activity.presenter.hangUp(false, 3);
        }
    }
}
