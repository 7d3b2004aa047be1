/*
 * Permission check callback that goes on to join the video conference whatever the result. It
 * stores the result on the presenter, applies the microphone state, calls access$15900 and starts
 * the counter timer.
 */
package com.alibaba.android.teleconf.activities;

import com.pnf.dex2jar6;

import unnamed.Logger;
import unnamed.PermissionChecker;

final class TeleVideoPowerfulConfActivity$7 implements PermissionChecker.Callback {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$7(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onResult(boolean granted) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Join video conf");
        // The granted flag is passed on only when a presenter exists, but the steps after it run
        // even without one and even when permission was denied.
        if (this.activity.presenter != null) {
            this.activity.presenter.setPermissionGranted(granted);
        }
        this.activity.applyMicState();
        TeleVideoPowerfulConfActivity.access$15900(this.activity);
        this.activity.startCounterTimer();
    }
}
