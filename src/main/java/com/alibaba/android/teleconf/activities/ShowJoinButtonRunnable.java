/*
 * Runnable that shows the activity's join button, makes it clickable and gives it the selector
 * text color and panel background. It does nothing when the button is null.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

import unnamed.R;

final class ShowJoinButtonRunnable implements Runnable {
    final TeleConfRunningActivity activity;

    ShowJoinButtonRunnable(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.joinButton != null) {
            this.activity.joinButton.setVisibility(View.VISIBLE);
            // Clickable is set separately because changing visibility does not change whether a
            // view accepts clicks.
            this.activity.joinButton.setClickable(true);
            this.activity.joinButton.setTextColor(this.activity.getResources().getColorStateList(R.color.color_white_black_blue_selector));
            this.activity.joinButton.setBackgroundResource(R.drawable.conf_panel_mute_bg);
        }
    }
}
