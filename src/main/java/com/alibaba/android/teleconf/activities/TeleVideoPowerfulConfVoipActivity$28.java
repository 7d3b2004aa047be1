/*
 * Handles the recall choice in a participant's avatar dialog. It records a click event and logs,
 * then finds the participant's window by uid and asks the presenter to recall that member.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.pnf.dex2jar6;

import java.util.Arrays;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.ConfAvatar;

final class TeleVideoPowerfulConfVoipActivity$28 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfVoipActivity activity;
    final ConfAvatar avatar;

    TeleVideoPowerfulConfVoipActivity$28(TeleVideoPowerfulConfVoipActivity teleVideoPowerfulConfVoipActivity, ConfAvatar userAvatar) {
        this.activity = teleVideoPowerfulConfVoipActivity;
        this.avatar = userAvatar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.mark(dex2jar6.check() ? 1 : 0);
        CallbackFactory.getInstance().ctrlClicked("phone_voip_conference_avatar_recall_click");
        AppLogger2.log("tele_conf", TeleVideoPowerfulConfVoipActivity.TAG, "Recall user");
        if (this.activity.presenter != null) {
            // Recall works on the window's member object, so a uid that memberManager does not
            // know ends the click here.
            TeleVideoUserWindowObject windowByUid = this.activity.memberManager.getWindowByUid(this.avatar.user.uid);
            if (windowByUid != null) {
                // recall takes a list, so the single member is wrapped in a one-element list and
                // passed with true.
                this.activity.presenter.recall(Arrays.asList(new TeleVideoMemberObject[]{windowByUid.member}), true);
            }
        }
    }
}
