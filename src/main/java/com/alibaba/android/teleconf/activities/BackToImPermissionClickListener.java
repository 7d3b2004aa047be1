/*
 * Back-button handler that logs and reports the click, then requests a permission before leaving.
 * The exit itself happens later in BackPermissionCallback, which reaches the activity through this
 * listener's activity field.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.PermissionHelper;

final class BackToImPermissionClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    BackToImPermissionClickListener(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onClick(View v) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "on back btn Pressed");
        CallbackFactory.getInstance().ctrlClicked("meeting_back_to_im");
        PermissionHelper.requestPermission(this.activity, new BackPermissionCallback(this));
    }
}
