package com.alibaba.android.ding.fragment;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

/* compiled from: DingDetailFragment */
final class GuideDialogListener implements View.OnClickListener {
    final /* synthetic */ CustomDialog dialog;
    final /* synthetic */ DingDetailFragment fragment;

    GuideDialogListener(DingDetailFragment this$0, CustomDialog customDialog) {
        this.fragment = this$0;
        this.dialog = customDialog;
    }

    /**
     * Closes the captured dialog. The clicked view and the fragment are not consulted.
     */
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
