/*
 * Confirm button handler for the same upgrade dialog. It dismisses the dialog first, then opens
 * the stored URL through the URL router from the fragment's activity. It skips the open when the
 * URL is null or empty.
 */
package com.alibaba.android.oa.fragment;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;

import unnamed.UrlRouter;

final class CommonOAFragment$4 implements View.OnClickListener {
    final CommonOAFragment fragment;
    final DDUpgradeDialog dialog;
    final String url;


    CommonOAFragment$4(CommonOAFragment fragment, DDUpgradeDialog dialog, String url) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(final View v) {
        this.dialog.dismiss();
        if (!TextUtils.isEmpty(this.url)) {
            UrlRouter.getInstance().open(this.fragment.getActivity(), this.url, null);
        }
    }
}
