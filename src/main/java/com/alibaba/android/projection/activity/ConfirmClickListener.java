package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;

/**
 * Click event handler of confirm button on loading dialog.<br>
 * 
 *
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LoadingDialogRunnable owner;
    final DialogHelper.Builder loadingBuilder;

    /**
     * @param owner           outer class object.
     * @param builder dialog builder
     */
    ConfirmClickListener(LoadingDialogRunnable owner, DialogHelper.Builder builder) {
        this.owner = owner;
        this.loadingBuilder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before loading starts. The callback given to
        // LoadingDialogRunnable is passed on to loadPwpLibrary.
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Confirm loading so");
        this.loadingBuilder.dismissDialog();
        this.owner.activity.loadPwpLibrary(this.owner.callback);
    }
}
