/*
 * Logs the start, launches the system screen-capture permission request from
 * mediaProjectionManager with request code 100, and then calls an activity helper with true. The
 * platform delivers the answer to onActivityResult under that code.
 */
package com.alibaba.android.projection.activity;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$48 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$48(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "start Projection ");
        this.this$0.startActivityForResult(this.this$0.mediaProjectionManager.createScreenCaptureIntent(), 100);
        FocusProjectionActivity.access$19000(this.this$0, true);
    }
}
