/*
 * Click handler that only hides the activity's guide layer. Unlike the back-button handlers, it
 * never exits the activity.
 */
package com.alibaba.android.teleconf.activities;

import android.view.View;

final class PanelHideClickListener implements View.OnClickListener {
    final TeleConfRunningActivity activity;

    PanelHideClickListener(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onClick(View v) {
        activity.hideGuideLayer();
    }
}
