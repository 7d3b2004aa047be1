/*
 * Handles the video button of the balance-out dialog shown to admins. It records the statistics
 * click, dismisses the dialog and asks the activity to load the conference members with the
 * captured isVideo flag. It does not call leave or closePage itself.
 */
package com.alibaba.android.teleconf.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.DialogHelper;

final class TeleConfRunningActivity$33 implements DialogInterface.OnClickListener {
    final /* synthetic */ DialogHelper.Builder builder;
    final /* synthetic */ TeleConfRunningActivity activity;
    final /* synthetic */ boolean isVideo;

    TeleConfRunningActivity$33(TeleConfRunningActivity activity, DialogHelper.Builder builder, boolean z) {
        this.activity = activity;
        this.builder = builder;
        this.isVideo = z;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("call_telconf_balance_out_admin_alert_video_click");
        this.builder.dismiss();
        this.activity.loadConferenceMembers(this.isVideo);
    }
}
