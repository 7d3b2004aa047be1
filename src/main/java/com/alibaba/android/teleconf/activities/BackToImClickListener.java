/*
 * Back-button handler that leaves the conference screen directly, with no permission check: it
 * logs and reports the click, hides the guide layer, and then exits unless an exit has already
 * started.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;

final class BackToImClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    BackToImClickListener(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "on back btn Pressed");
        CallbackFactory.getInstance().ctrlClicked("meeting_back_to_im");
        activity.hideGuideLayer();

        if (!activity.isActivityExiting) {
            activity.exitActivity();
        }
    }
}
