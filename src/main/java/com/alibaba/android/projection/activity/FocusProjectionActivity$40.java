package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.pnf.dex2jar6;

final class FocusProjectionActivity$40 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ DDUpgradeDialog val$dialog;

    FocusProjectionActivity$40(FocusProjectionActivity focusProjectionActivity, DDUpgradeDialog dDUpgradeDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = dDUpgradeDialog;
    }

    /**
     * Close handler for the same kind of dialog as $39. It logs separately so close and
     * acknowledge can be told apart.
     */
    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "Close the hint dialog");
        this.val$dialog.dismiss();
    }
}
