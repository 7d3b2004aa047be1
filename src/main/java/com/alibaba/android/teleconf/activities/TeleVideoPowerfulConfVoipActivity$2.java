/*
 * Handles the unmute choice in a participant's avatar dialog. It records a click event and logs,
 * then asks the presenter to set the avatar's user as not muted.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfAvatar;

final class TeleVideoPowerfulConfVoipActivity$2 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final ConfAvatar avatar;

    TeleVideoPowerfulConfVoipActivity$2(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, ConfAvatar userAvatar) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.avatar = userAvatar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        // The click is recorded before the presenter check, so it is counted even when nothing is
        // sent.
        CallbackFactory.getInstance().ctrlClicked("phone_voip_conference_avatar_unmute_click");
        AppLogger2.log("tele_conf", TeleVideoPowerfulConfVoipActivity.TAG, "Unmute user");
        if (this.activity.presenter != null) {
            // A fresh member object carrying only the avatar's user is enough here; no lookup
            // through memberManager is made, unlike kick-out and recall.
            TeleVideoMemberObject teleVideoMemberObject = new TeleVideoMemberObject();
            teleVideoMemberObject.setUser(this.avatar.user);
            this.activity.presenter.setMuted(teleVideoMemberObject, false);
        }
    }
}
