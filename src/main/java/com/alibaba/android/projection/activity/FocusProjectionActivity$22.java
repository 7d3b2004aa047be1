/*
 * Fetches projector details for the activity's currentDevice, logs whether the fetch returned
 * anything, and stores the result in the activity's projectorInfo field. It then posts a second
 * task to the main handler, which reads that same field back. On null, that task records a
 * quick-projection alert statistic and calls one activity helper. Otherwise it calls two helpers
 * with null and one with true, records a start statistic, and passes currentDevice and false to
 * another helper.
 */
package com.alibaba.android.projection.activity;

import android.content.Context;

import com.pnf.dex2jar6;

import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.StringUtils2;
import unnamed.ProjectorInfo;
import unnamed.MainHandler;

final class FocusProjectionActivity$22 implements Runnable {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$22(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void run() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, "quick fetchProjectorInfo: code=" + this.this$0.focusCode);
        final ProjectorInfo fetchProjectorInfo = FocusProjectionActivity.access$18800(this.this$0, this.this$0.currentDevice);
        if (fetchProjectorInfo != null) {
            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, StringUtils2.concat("quick fetchProjectorInfoSuccess: nick=", fetchProjectorInfo.nick, "devId=", String.valueOf(fetchProjectorInfo.deviceId), "macAddr=", fetchProjectorInfo.macAddress));
        } else {
            FocusProjectionActivity.log("focus", FocusProjectionActivity.TAG, " fetchProjectorInfoFailed: errorDesc=".concat(String.valueOf("result null")));
        }
        // The field is written even when the fetch returned null, so the posted task sees a failed
        // fetch through the field rather than through a captured local.
        this.this$0.projectorInfo = fetchProjectorInfo;
        MainHandler.getInstance().post(new Runnable() {
            public final void run() {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // All UI work is skipped when DisplayUtils reports the activity as no longer
                // valid, because the post may run after the activity has gone.
                if (DisplayUtils.isActivityValid((Context) FocusProjectionActivity$22.this.this$0)) {
                    // This reads the field, not the local, so any write to projectorInfo made
                    // before the post runs decides the branch.
                    if (FocusProjectionActivity$22.this.this$0.projectorInfo == null) {
                        CallbackFactory.getStatistics().ctrlClicked("Focus_set_focus_code", "focus_quick_projection_alert", null);
                        FocusProjectionActivity.access$16000(FocusProjectionActivity$22.this.this$0);
                        return;
                    }
                    FocusProjectionActivity.access$19800(FocusProjectionActivity$22.this.this$0, null);
                    FocusProjectionActivity.access$20000(FocusProjectionActivity$22.this.this$0, null);
                    FocusProjectionActivity.access$21600(FocusProjectionActivity$22.this.this$0, true);
                    CallbackFactory.getStatistics().ctrlClicked("Focus_set_focus_code", "focus_quick_projection_start", null);
                    FocusProjectionActivity.access$18200(FocusProjectionActivity$22.this.this$0, FocusProjectionActivity$22.this.this$0.currentDevice, false);
                }
            }
        });
    }
}
