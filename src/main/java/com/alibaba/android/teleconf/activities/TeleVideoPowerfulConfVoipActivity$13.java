/*
 * Timer task whose only job is to hand the timeout work to MainHandler as a $13$1 runnable,
 * instead of touching the activity on the Timer's own thread.
 */
package com.alibaba.android.teleconf.activities;

import com.pnf.dex2jar6;

import java.util.TimerTask;

import unnamed.MainHandler;

final class TeleVideoPowerfulConfVoipActivity$13 extends TimerTask {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$13(TeleVideoPowerfulConfVoipActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        MainHandler.getInstance().post(new TeleVideoPowerfulConfVoipActivity$13$1(this));
    }
}
