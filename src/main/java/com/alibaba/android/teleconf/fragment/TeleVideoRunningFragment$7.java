/*
 * Click handler for the cover's back control. It cancels the call controller while a call is in
 * progress, records a cancel stat when confState is still 100, and in every state ends by calling
 * exitConference.
 */
package com.alibaba.android.teleconf.fragment;

import android.view.View;

import com.pnf.dex2jar8;

import java.util.HashMap;
import java.util.Map;

import unnamed.StatsManager;
import unnamed.TraceLogger;

final class TeleVideoRunningFragment$7 implements View.OnClickListener {
    final TeleVideoRunningFragment fragment;

    TeleVideoRunningFragment$7(TeleVideoRunningFragment teleVideoRunningFragment) {
        this.fragment = teleVideoRunningFragment;
    }

    @Override
    public final void onClick(View view) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        // The combined test reduces to confState equal to 103 with a non-null callController;
        // state 101 alone does not cancel.
        if ((101 == this.fragment.confState || 103 == this.fragment.confState) && 103 == this.fragment.confState && this.fragment.callController != null) {
            this.fragment.callController.cancel();
        }
        TraceLogger.log("tele_video", TeleVideoRunningFragment.TAG, "Cover back");
        if (100 == this.fragment.confState) {
            Map hashMap = new HashMap();
            hashMap.put("call_type", Integer.toString(this.fragment.callType));
            StatsManager.get().ctrlClicked("videocall_cancel_click", hashMap);
            TraceLogger.log("tele_video", TeleVideoRunningFragment.TAG, "Cancel video conf create.");
        }
        // Runs for every state, after the optional cancel and stat.
        this.fragment.exitConference();
    }
}
