/*
 * Opens the system Wi-Fi settings screen and dismisses the activity's Wi-Fi alert dialog, logging
 * the action first.
 */
package com.alibaba.android.projection.activity;

import android.content.Intent;
import android.view.View;

import com.pnf.dex2jar6;

/**
 * The click listener that goes to wifi settings and dismisses the wifi dialog
 */
final class WifiSettingsClickListener implements View.OnClickListener {
    final FocusProjectionActivity activity;

    WifiSettingsClickListener(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "set wifi.");
        this.activity.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        // alertDialog must be non-null whenever this listener can fire, because it is dismissed
        // unconditionally after startActivity.
        this.activity.alertDialog.dismiss();
    }
}
