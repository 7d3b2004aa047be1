/*
 * Dialog button handler that closes the builder's dialog first and then calls finish() on the
 * activity. This ends only this screen, whereas the exitApp handler goes through AppExitHelper.
 */
package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import unnamed.DialogHelper;

final class FocusProjectionActivity$42 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DialogHelper.Builder val$builder;

    FocusProjectionActivity$42(FocusProjectionActivity focusProjectionActivity, DialogHelper.Builder builder) {
        this.this$0 = focusProjectionActivity;
        this.val$builder = builder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.val$builder.dismissDialog();
        this.this$0.finish();
    }
}
