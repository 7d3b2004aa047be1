/*
 * Dialog button handler that closes the builder's dialog and then calls moveTaskToBack(true),
 * which sends the whole task to the background without finishing the activity, even if it is not
 * the task root.
 */
package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;

final class FocusProjectionActivity$35 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DialogHelper.Builder val$builder;

    FocusProjectionActivity$35(FocusProjectionActivity focusProjectionActivity, DialogHelper.Builder builder) {
        this.this$0 = focusProjectionActivity;
        this.val$builder = builder;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.val$builder.dismissDialog();
        this.this$0.moveTaskToBack(true);
    }
}
