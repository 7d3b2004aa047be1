/*
 * When the user confirms, asks the presenter to recall the ding if one exists. The dialog passed
 * to onClick is dismissed either way.
 */
package com.alibaba.android.ding.fragment;

import android.content.DialogInterface;

/** Confirms recalling the shown ding. */
final class RecallConfirmListener implements DialogInterface.OnClickListener {
    final DingDetailFragment fragment;

    RecallConfirmListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.dingPresenter != null) {
            fragment.dingPresenter.recall();
        }
        dialog.dismiss();
    }
}
