/*
 * Cancel-retry button handler that dismisses the DialogHelper.Builder and then leaves the
 * conference. It acts the same whether a join or a publish had failed.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfVoipActivity$18 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final DialogHelper.Builder builder;

    TeleVideoPowerfulConfVoipActivity$18(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, DialogHelper.Builder builder) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.builder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        this.builder.dismiss();
        Logger.i(TeleVideoPowerfulConfVoipActivity.TAG, "Cancel retry");
        this.activity.leaveConf();
    }
}
