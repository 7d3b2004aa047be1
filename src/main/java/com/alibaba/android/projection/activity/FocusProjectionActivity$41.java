/*
 * Runnable that shows the captured upgrade-style dialog unless it is already showing. Unlike the
 * alertDialog task, it does not ask whether the activity is still valid before calling show().
 */
package com.alibaba.android.projection.activity;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;

final class FocusProjectionActivity$41 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DDUpgradeDialog val$dialog;

    FocusProjectionActivity$41(FocusProjectionActivity focusProjectionActivity, DDUpgradeDialog dDUpgradeDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = dDUpgradeDialog;
    }

    public final void run() {
        if (!this.val$dialog.isShowing()) {
            this.val$dialog.show();
        }
    }
}
