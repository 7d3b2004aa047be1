/*
 * A permission callback tied to one activity that joins the video conference once the permission
 * result arrives. It then prepares the call screen: it passes the grant flag to the presenter's
 * joinConf, sets up the mute state and starts the time updates, in that order.
 */
package com.alibaba.android.teleconf.activities;

import com.pnf.dex2jar6;

import unnamed.Logger;
import unnamed.PermissionChecker;

final class TeleVideoPowerfulConfVoipActivity$8 implements PermissionChecker.Callback {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$8(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override // unnamed.PermissionChecker.Callback
    public final void onResult(boolean granted) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        Logger.info(TeleVideoPowerfulConfVoipActivity.TAG, "Join video conf");
        // A null presenter skips only the join. The mute setup and time updates below still run.
        if (this.activity.presenter != null) {
            this.activity.presenter.joinConf(granted);
        }
        this.activity.initMuteState();
        TeleVideoPowerfulConfVoipActivity.access$18400(this.activity);
        this.activity.startTimeUpdate();
    }
}
