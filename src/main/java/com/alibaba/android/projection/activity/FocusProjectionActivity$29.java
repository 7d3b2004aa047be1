/*
 * Click listener that only dismisses the captured detailed-failure dialog. The other listener
 * taking this dialog type first acts on failDetail and dismisses afterwards.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.projection.widget.ProjectionDetailFailDialog;

final class FocusProjectionActivity$29 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionDetailFailDialog val$dialog;

    FocusProjectionActivity$29(FocusProjectionActivity focusProjectionActivity, ProjectionDetailFailDialog projectionDetailFailDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionDetailFailDialog;
    }

    public final void onClick(View view) {
        this.val$dialog.dismiss();
    }
}
