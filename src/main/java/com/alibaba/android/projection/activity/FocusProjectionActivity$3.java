/*
 * Click listener that dismisses the activity's shared alertDialog field, reading it at click time,
 * so it closes whatever dialog that field holds then.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

final class FocusProjectionActivity$3 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$3(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void onClick(View view) {
        this.this$0.alertDialog.dismiss();
    }
}
