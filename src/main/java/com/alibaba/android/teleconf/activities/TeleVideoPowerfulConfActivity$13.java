/*
 * Timer task whose run method is called on the timer's own thread. It wraps itself in a
 * TeleVideoPowerfulConfActivity$13$1 and posts that to the main handler, where the timeout logic
 * actually runs.
 */
package com.alibaba.android.teleconf.activities;

import com.pnf.dex2jar6;

import java.util.TimerTask;

import unnamed.MainHandler;

final class TeleVideoPowerfulConfActivity$13 extends TimerTask {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$13(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The check has to run on the main thread.
        MainHandler.getHandler().post(new TeleVideoPowerfulConfActivity$13$1(this));
    }
}
