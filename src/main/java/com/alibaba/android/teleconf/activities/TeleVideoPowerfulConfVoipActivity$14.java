/*
 * Timer task that hangs up a call nobody has answered. When it fires while the activity is still
 * in STATE_CALLED and has a presenter, it resets the presenter and then calls hangUp(false, 3).
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import java.util.TimerTask;

final class TeleVideoPowerfulConfVoipActivity$14 extends TimerTask {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$14(TeleVideoPowerfulConfVoipActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // In any other state, or with a null presenter, the tick does nothing. The check runs on
        // the Timer thread.
        if (this.activity.state == VideoConfContract.VideoConfState.STATE_CALLED && this.activity.presenter != null) {
            this.activity.presenter.reset();
            this.activity.presenter.hangUp(false, 3);
        }
    }
}
