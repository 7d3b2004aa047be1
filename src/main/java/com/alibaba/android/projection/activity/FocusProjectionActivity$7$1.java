/*
 * Runnable that sets the activity's debugInfoView to GONE; FocusProjectionActivity$7 posts it on
 * the main handler after showing the device ids.
 */
package com.alibaba.android.projection.activity;

import android.view.View;
import com.pnf.dex2jar6;

final class FocusProjectionActivity$7$1 implements Runnable {
    final /* synthetic */ FocusProjectionActivity$7 this$1;

    FocusProjectionActivity$7$1(FocusProjectionActivity$7 listener) {
        super();
        this.this$1 = listener;
    }

    public final void run() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        // Hides the debug text again.
        this.this$1.this$0.debugInfoView.setVisibility(View.GONE);
    }
}
