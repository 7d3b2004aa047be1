/*
 * Handles the remove choice in a participant's avatar dialog. It records a click event and logs,
 * then looks up the participant's window by uid and asks the presenter to kick out that window's
 * member.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfAvatar;

final class TeleVideoPowerfulConfVoipActivity$27 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final ConfAvatar avatar;

    TeleVideoPowerfulConfVoipActivity$27(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, ConfAvatar userAvatar) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.avatar = userAvatar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("phone_voip_conference_avatar_remove_click");
        AppLogger2.log("tele_conf", TeleVideoPowerfulConfVoipActivity.TAG, "Kickout user");
        if (this.activity.presenter != null) {
            // kickOut takes the member object held by the window, so the avatar's uid is resolved
            // through memberManager first.
            TeleVideoUserWindowObject windowByUid = this.activity.memberManager.getWindowByUid(this.avatar.user.uid);
            // If memberManager has no window for this uid, for example because the user already
            // left, nothing is sent.
            if (windowByUid != null) {
                this.activity.presenter.kickOut(windowByUid.member);
            }
        }
    }
}
