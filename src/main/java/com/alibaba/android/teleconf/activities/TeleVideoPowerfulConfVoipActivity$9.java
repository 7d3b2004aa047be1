/*
 * A permission callback tied to one activity that answers an incoming video conference once the
 * permission result arrives. It records the accept click, moves the screen to the joining state
 * and cancels the call timeout. It then accepts the call through the presenter and starts media,
 * with the camera on only when both camEnabled and the grant hold.
 */
package com.alibaba.android.teleconf.activities;

import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.pnf.dex2jar6;

import unnamed.Logger;
import unnamed.PermissionChecker;
import unnamed.CallbackFactory;
import unnamed.StringHelper;

final class TeleVideoPowerfulConfVoipActivity$9 implements PermissionChecker.Callback {
    final TeleVideoPowerfulConfVoipActivity activity;

    TeleVideoPowerfulConfVoipActivity$9(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity) {
        this.activity = teleVideoPowerfulConfVoipActivity;
    }

    @Override // unnamed.PermissionChecker.Callback
    public final void onResult(boolean granted) {
        dex2jar6.report(dex2jar6.isEnabled() ? 1 : 0);
        // Without a presenter nothing happens at all: no click record, no state change and no
        // timeout cancel.
        if (this.activity.presenter != null) {
            CallbackFactory.getInstance().ctrlClicked("videoconf_conf_accept_click_voip");
            Logger.info(TeleVideoPowerfulConfVoipActivity.TAG, StringHelper.concat("Answer the video conf"));
            // The state is set before updateViewByState so that the view is redrawn for
            // STATE_JOINING rather than the previous state.
            this.activity.state = VideoConfContract.VideoConfState.STATE_JOINING;
            this.activity.updateViewByState();
            this.activity.cancelCallTimeout();
            this.activity.presenter.acceptCall();
            // The camera starts as camEnabled stands when the result arrives, and only if permission was granted.
            this.activity.presenter.startMedia(this.activity.camEnabled && granted, true);
        }
    }
}
