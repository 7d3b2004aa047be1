/*
 * Click listener for the confirm button of a recall dialog: it closes the dialog and asks the
 * presenter to call again the single member captured when the dialog was built.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.pnf.dex2jar6;

import java.util.Arrays;

import unnamed.DialogHelper;
import unnamed.Logger;

final class TeleVideoPowerfulConfActivity$22 implements DialogInterface.OnClickListener {
    final TeleVideoPowerfulConfActivity activity;
    final DialogHelper.Builder builder;
    final TeleVideoMemberObject val$member;

    TeleVideoPowerfulConfActivity$22(TeleVideoPowerfulConfActivity teleVideoPowerfulConfActivity, DialogHelper.Builder builder, TeleVideoMemberObject teleVideoMemberObject) {
        this.activity = teleVideoPowerfulConfActivity;
        this.builder = builder;
        this.val$member = teleVideoMemberObject;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.builder.dismiss();
        Logger.info(TeleVideoPowerfulConfActivity.TAG, "Confirm recall");
        if (this.activity.presenter != null) {
            // callMembers takes a list, so the one member is wrapped in a one-element
            // Arrays.asList with true as the flag. Without a presenter, the click only closes the
            // dialog and logs.
            this.activity.presenter.callMembers(Arrays.asList(new TeleVideoMemberObject[]{this.val$member}), true);
        }
    }
}
