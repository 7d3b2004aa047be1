/*
 * Runnable that calls access$18000 on the captured activity when it runs.
 */
package com.alibaba.android.teleconf.activities;

final class TeleVideoPowerfulConfVoipActivity$6 implements Runnable {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$6(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override
    public final void run() {
        TeleVideoPowerfulConfVoipActivity.access$18000(this.activity);
    }
}
