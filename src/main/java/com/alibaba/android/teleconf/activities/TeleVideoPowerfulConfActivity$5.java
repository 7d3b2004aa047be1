/*
 * Runnable that only calls the activity's access$15600 when run, holding the activity reference
 * and no other state.
 */
package com.alibaba.android.teleconf.activities;

final class TeleVideoPowerfulConfActivity$5 implements Runnable {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$5(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void run() {
        TeleVideoPowerfulConfActivity.access$15600(this.activity);
    }
}
