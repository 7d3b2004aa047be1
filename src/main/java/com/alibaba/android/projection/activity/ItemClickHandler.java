/*
 * Lets the user re-pick a device from the list only while sharing is idle, or while it is running
 * with an idle remote sub-status.
 */
package com.alibaba.android.projection.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * The item in device list view is selected again.<br>
 *
 */
final class ItemClickHandler implements AdapterView.OnItemClickListener {
    final FocusProjectionActivity activity;

    ItemClickHandler(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Allowed cases are appShareStatus Idle at any position, or Running with appShareSubStatus
        // Idle and position >= 0; for example, Running with sub-status Preparing is rejected and
        // only logged.
        if (this.activity.appShareStatus != FocusProjectionActivity.AppShareStatus.Idle && (this.activity.appShareStatus != FocusProjectionActivity.AppShareStatus.Running || this.activity.appShareSubStatus != FocusProjectionActivity.AppShareStatus.Idle || position < 0)) {
            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Invalid status for re-select");
            return;
        }
        // The first argument is true only when sharing is already Running.
        this.activity.selectDevice(this.activity.appShareStatus == FocusProjectionActivity.AppShareStatus.Running, position);
    }
}
