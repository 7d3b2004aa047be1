/*
 * Click handler that calls the activity's animateBottomPanel with a 300 ms duration and false, the
 * same call KickOutClickListener and MuteRedialClickListener end with.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    HidePanelClickListener(TeleConfRunningActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.animateBottomPanel(300L, false);
    }
}
