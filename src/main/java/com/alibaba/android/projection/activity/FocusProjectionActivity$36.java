/*
 * Dialog button handler that only closes the builder's dialog, whatever button index arrives.
 * Unlike the exit, background and finish handlers of the same shape, it leaves the activity as it
 * is.
 */
package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import unnamed.DialogHelper;

final class FocusProjectionActivity$36 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DialogHelper.Builder val$builder;

    FocusProjectionActivity$36(FocusProjectionActivity focusProjectionActivity, DialogHelper.Builder builder) {
        this.this$0 = focusProjectionActivity;
        this.val$builder = builder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.val$builder.dismissDialog();
    }
}
