/*
 * Permission check callback for answering an incoming video conference: it records an accept
 * click, stores the permission result, moves to STATE_JOINING, updates the view and joins.
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.StringUtils2;

final class TeleVideoPowerfulConfActivity$8 implements PermissionChecker.Callback {
    final TeleVideoPowerfulConfActivity activity;

    TeleVideoPowerfulConfActivity$8(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity) {
        this.activity = teleVideoPowerfulConfActivity;
    }

    @Override
    public final void onResult(boolean granted) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Without a presenter, nothing happens at all, not even the click record.
        if (this.activity.presenter != null) {
            CallbackFactory.getInstance().ctrlClicked("videoconf_conf_accept_click");
            this.activity.presenter.setPermissionGranted(granted);
            Logger.info(TeleVideoPowerfulConfActivity.TAG, StringUtils2.concat("Answer the video conf"));
            // Leaving STATE_CALLED here means the hang-up timer task no longer acts. The call
            // timers are cancelled and the ring stopped before joinConf, which gets audioOnly and
            // true.
            this.activity.confState = VideoConfContract.VideoConfState.STATE_JOINING;
            this.activity.updateViewByState();
            this.activity.cancelCallTimers();
            this.activity.presenter.stopRing();
            this.activity.presenter.joinConf(this.activity.audioOnly, true);
        }
    }
}
