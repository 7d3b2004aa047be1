/*
 * Runnable that calls one activity helper with the fixed string "stopLoalProjection", so that call
 * can be posted to a handler instead of being made inline.
 */
package com.alibaba.android.projection.activity;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$49 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$49(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.access$18300(this.this$0, "stopLoalProjection");
    }
}
