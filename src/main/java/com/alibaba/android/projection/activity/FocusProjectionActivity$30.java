/*
 * Action-button listener for the detailed-failure dialog that branches on the activity's
 * failDetail.errorCode and then dismisses the dialog on every path.
 */
package com.alibaba.android.projection.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.projection.widget.ProjectionDetailFailDialog;
import com.pnf.dex2jar6;

import unnamed.UrlRouter;

final class FocusProjectionActivity$30 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionDetailFailDialog val$dialog;

    FocusProjectionActivity$30(FocusProjectionActivity focusProjectionActivity, ProjectionDetailFailDialog projectionDetailFailDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionDetailFailDialog;
    }

    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // Codes are tested in order: 31 opens a help page, 11 or 12 open Wi-Fi settings, and 21
        // refills the cast code; any other code only dismisses.
        if (31 == this.this$0.failDetail.errorCode.intValue()) {
            UrlRouter.getInstance().open(this.this$0, "https://help.example/admindetail.html?id=zlyj_wlgl", null);
        } else if (11 == this.this$0.failDetail.errorCode.intValue() || 12 == this.this$0.failDetail.errorCode.intValue()) {
            this.this$0.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        } else if (21 == this.this$0.failDetail.errorCode.intValue() && this.this$0.currentDevice != null && this.this$0.castCodeView != null) {
            // The cast code from failDetail is copied onto the device first, then shown in the
            // view, which takes focus so the user can edit it.
            this.this$0.currentDevice.deviceCastCode = this.this$0.failDetail.castCode;
            this.this$0.castCodeView.setCastCode(this.this$0.currentDevice.deviceCastCode);
            this.this$0.castCodeView.requestFocus();
        }
        this.val$dialog.dismiss();
    }
}
