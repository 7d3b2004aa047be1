/*
 * Runnable that loads the device state through loadDeviceState on whatever thread runs it and
 * stores it in deviceState. It then posts access$19300 with true to the UI thread, so the UI step
 * runs after the new state is stored.
 */
package com.alibaba.android.projection.activity;

import com.pnf.dex2jar6;

final class FocusProjectionActivity$65 implements Runnable {
    final /* synthetic */ FocusProjectionActivity val$x0;

    FocusProjectionActivity$65(FocusProjectionActivity activity) {
        super();
        this.val$x0 = activity;
    }

    public final void run() {
        dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
        this.val$x0.deviceState = this.val$x0.loadDeviceState();
        this.val$x0.runOnUiThread(new Runnable() {
            public final void run() {
                dex2jar6.mark(dex2jar6.isEnabled() ? 1 : 0);
                FocusProjectionActivity.access$19300(FocusProjectionActivity$65.this.val$x0, true);
            }
        });
    }
}
