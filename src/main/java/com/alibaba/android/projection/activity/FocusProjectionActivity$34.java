/*
 * Dialog button handler that closes the builder's dialog and then calls AppExitHelper.exitApp().
 * It takes the same action whichever button index i arrives.
 */
package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import unnamed.AppExitHelper;
import unnamed.DialogHelper;

final class FocusProjectionActivity$34 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DialogHelper.Builder val$builder;

    FocusProjectionActivity$34(FocusProjectionActivity focusProjectionActivity, DialogHelper.Builder builder) {
        this.this$0 = focusProjectionActivity;
        this.val$builder = builder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        this.val$builder.dismissDialog();
        AppExitHelper.exitApp();
    }
}
