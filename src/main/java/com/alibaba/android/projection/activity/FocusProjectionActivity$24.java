/*
 * Click listener for an SSID alert dialog button that calls the same two activity helpers with
 * null, in the same order used by the quick-projection start and Wi-Fi settings paths, and then
 * dismisses the captured dialog.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.projection.widget.ProjectionSsidAlertDialog;
import com.pnf.dex2jar6;

final class FocusProjectionActivity$24 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionSsidAlertDialog val$dialog;

    FocusProjectionActivity$24(FocusProjectionActivity focusProjectionActivity, ProjectionSsidAlertDialog projectionSsidAlertDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionSsidAlertDialog;
    }

    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.access$19800(this.this$0, null);
        FocusProjectionActivity.access$20000(this.this$0, null);
        this.val$dialog.dismiss();
    }
}
