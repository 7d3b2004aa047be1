/*
 * Dialog button handler that closes the builder's dialog regardless of the button index. It sets
 * no field and calls nothing on the activity, so the current activity state stays as it was.
 */
package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import unnamed.DialogHelper;

final class FocusProjectionActivity$45 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DialogHelper.Builder val$builder;

    FocusProjectionActivity$45(FocusProjectionActivity focusProjectionActivity, DialogHelper.Builder builder) {
        this.this$0 = focusProjectionActivity;
        this.val$builder = builder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.val$builder.dismissDialog();
    }
}
