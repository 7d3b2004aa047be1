/*
 * Click handler that, while appShareStatus is Preparing or Running, calls requestStopShare instead
 * of closing; in every other status, including null, it finishes the activity.
 */
package com.alibaba.android.projection.activity;

import android.view.View;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$6 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$6(FocusProjectionActivity activity) {
        super();
        this.this$0 = activity;
    }

    public final void onClick(View view) {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        if(this.this$0.appShareStatus != FocusProjectionActivity.AppShareStatus.Preparing && this.this$0.appShareStatus != FocusProjectionActivity.AppShareStatus.Running) {
            this.this$0.finish();
        }
        else {
            this.this$0.requestStopShare();
        }
    }
}
