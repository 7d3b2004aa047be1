/*
 * Handles the result of the permission request made when the back button is pressed. It logs,
 * shows a warning toast if permission was denied, hides the guide layer, and then leaves the
 * conference screen. A denied permission does not stop the exit.
 */
package com.alibaba.android.teleconf.activities;

import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.PermissionUtils;
import unnamed.R;

final class BackPermissionCallback implements PermissionUtils.PermissionResultCallback {
    final BackToImPermissionClickListener listener;

    BackPermissionCallback(BackToImPermissionClickListener backToImPermissionClickListener) {
        this.listener = backToImPermissionClickListener;
    }

    @Override
    public final void onPermissionResult(boolean hasPermission) {
        AppLogger2.log("tele_conf", TeleConfRunningActivity.TAG, "Mini-btn Pressed after clk");
        if (!hasPermission) {
            String notificationWarn = listener.activity.getString(R.string.dt_conference_notification_enter_warn);
            DisplayUtils.showToast(notificationWarn);
        }

        listener.activity.hideGuideLayer();

        // The guard keeps exitActivity from running a second time while an exit is already under
        // way.
        if (!listener.activity.isActivityExiting) {
            listener.activity.exitActivity();
        }
    }
}
