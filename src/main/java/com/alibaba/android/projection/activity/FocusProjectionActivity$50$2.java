/*
 * Runnable the refresh task posts to the main handler when it does not start the device-info
 * lookup; it reports onDeviceChecked(false) to the activity.
 */
package com.alibaba.android.projection.activity;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$50$2 implements Runnable {
    final /* synthetic */ FocusProjectionActivity$50 this$1;

    FocusProjectionActivity$50$2(FocusProjectionActivity$50 focusProjectionActivity$50) {
        this.this$1 = focusProjectionActivity$50;
    }

    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.this$1.this$0.onDeviceChecked(false);
    }
}
