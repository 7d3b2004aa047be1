/*
 * Cancel button handler for the upgrade dialog built by the fragment's delayed upgrade check.
 * Pressing it dismisses that dialog and opens nothing.
 */
package com.alibaba.android.oa.fragment;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;

final class CommonOAFragment$3 implements View.OnClickListener {
    final CommonOAFragment fragment;
    final DDUpgradeDialog dialog;

    CommonOAFragment$3(CommonOAFragment fragment, DDUpgradeDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
    }
}
