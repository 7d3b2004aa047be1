/*
 * Shows the activity's shared alertDialog only while the activity is valid and the dialog is not
 * already showing, so running this task repeatedly results in a single show.
 */
package com.alibaba.android.projection.activity;

import android.content.Context;

import unnamed.DisplayUtils;

final class FocusProjectionActivity$4 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$4(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void run() {
        if (DisplayUtils.isActivityValid((Context) this.this$0) && !this.this$0.alertDialog.isShowing()) {
            this.this$0.alertDialog.show();
        }
    }
}
