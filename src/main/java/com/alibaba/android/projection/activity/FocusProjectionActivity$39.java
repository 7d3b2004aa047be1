package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.pnf.dex2jar6;

final class FocusProjectionActivity$39 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DDUpgradeDialog val$dialog;

    FocusProjectionActivity$39(FocusProjectionActivity focusProjectionActivity, DDUpgradeDialog dDUpgradeDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = dDUpgradeDialog;
    }

    /**
     * Logs the acknowledgement so the focus log shows the hint was seen, then only dismisses. No
     * state changes.
     */
    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "I know.");
        this.val$dialog.dismiss();
    }
}
