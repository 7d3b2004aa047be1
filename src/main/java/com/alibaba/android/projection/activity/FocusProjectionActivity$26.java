/*
 * Runnable that shows a captured SSID alert dialog whenever it runs, with no activity-validity or
 * isShowing check, unlike the other show tasks for the activity's dialogs.
 */
package com.alibaba.android.projection.activity;

import com.alibaba.android.projection.widget.ProjectionSsidAlertDialog;

final class FocusProjectionActivity$26 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionSsidAlertDialog val$dialog;

    FocusProjectionActivity$26(FocusProjectionActivity focusProjectionActivity, ProjectionSsidAlertDialog projectionSsidAlertDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionSsidAlertDialog;
    }

    public final void run() {
        this.val$dialog.show();
    }
}
