/*
 * Handles the conference-panel close broadcast by marking the bottom panel as hidden and then
 * leaving the activity. The flag is cleared first, so it is already false when exitActivity runs.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PanelCloseReceiver extends BroadcastReceiver {
    final TeleConfRunningActivity activity;

    PanelCloseReceiver(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.workapp.conf.conferencepanel.close".equals(intent.getAction())) {
            activity.bottomPanelShown = false;
            activity.exitActivity();
        }
    }
}
