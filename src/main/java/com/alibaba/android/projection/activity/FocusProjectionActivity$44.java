/*
 * Runnable that shows a DialogHelper.Builder dialog only while DisplayUtils reports the activity
 * as valid. It has no isShowing check, so each run that passes the validity test calls show()
 * again.
 */
package com.alibaba.android.projection.activity;

import android.content.Context;

import unnamed.DisplayUtils;
import unnamed.DialogHelper;

final class FocusProjectionActivity$44 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DialogHelper.Builder val$builder;

    FocusProjectionActivity$44(FocusProjectionActivity focusProjectionActivity, DialogHelper.Builder builder) {
        this.this$0 = focusProjectionActivity;
        this.val$builder = builder;
    }

    public final void run() {
        if (DisplayUtils.isActivityValid((Context) this.this$0)) {
            this.val$builder.show();
        }
    }
}
