/*
 * Handles the mute choice in a participant's avatar dialog, the counterpart of the unmute handler
 * in $2. It records a click event and logs, then asks the presenter to set the avatar's user as
 * muted.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.pnf.dex2jar6;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfAvatar;

final class TeleVideoPowerfulConfVoipActivity$29 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final ConfAvatar avatar;

    TeleVideoPowerfulConfVoipActivity$29(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, ConfAvatar userAvatar) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.avatar = userAvatar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("phone_voip_conference_avatar_mute_click");
        AppLogger2.log("tele_conf", TeleVideoPowerfulConfVoipActivity.TAG, "Mute user");
        if (this.activity.presenter != null) {
            TeleVideoMemberObject teleVideoMemberObject = new TeleVideoMemberObject();
            teleVideoMemberObject.setUser(this.avatar.user);
            // Only the user field is set on this new member object; true asks for mute, where $2
            // passes false.
            this.activity.presenter.setMuted(teleVideoMemberObject, true);
        }
    }
}
