/*
 * Receives the platform's CONNECTIVITY_CHANGE broadcast and asks the activity to refresh its
 * network view. Broadcasts with any other action are ignored.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final TeleConfRunningActivity activity;

    NetworkChangeReceiver(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            activity.updateNetworkView();
        }
    }
}
