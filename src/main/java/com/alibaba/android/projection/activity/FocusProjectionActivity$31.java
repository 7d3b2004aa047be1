/*
 * Click listener that only dismisses the captured simple-failure dialog. The feedback listener for
 * the same dialog type also dismisses it, but only after logging a click and opening a page.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.alibaba.android.projection.widget.ProjectionFailDialog;

final class FocusProjectionActivity$31 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionFailDialog val$dialog;

    FocusProjectionActivity$31(FocusProjectionActivity focusProjectionActivity, ProjectionFailDialog projectionFailDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionFailDialog;
    }

    public final void onClick(View view) {
        this.val$dialog.dismiss();
    }
}
