package com.alibaba.android.projection.activity;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.DialogHelper;

/**
 * Click event handler of cancel button on loading dialog.<br>
 *
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    final LoadingDialogRunnable owner;
    final DialogHelper.Builder loadingBuilder;

    /**
     * @param owner           outer class object.
     * @param builder dialog builder
     */
    CancelClickListener(LoadingDialogRunnable owner, DialogHelper.Builder builder) {
        this.owner = owner;
        this.loadingBuilder = builder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Declining the load finishes the activity. On this path the callback given to
        // LoadingDialogRunnable is never used.
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Cancel loading so");
        this.loadingBuilder.dismissDialog();
        this.owner.activity.finish();
    }
}
