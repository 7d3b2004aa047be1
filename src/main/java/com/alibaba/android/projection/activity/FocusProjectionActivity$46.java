/*
 * Dialog button handler that switches local projection to fluency-first: it records a click, sets
 * adaptionStrategy, persists the strategy, and asks the activity to refresh its mode display.
 */
package com.alibaba.android.projection.activity;

import ali.mmpc.pwp.PwpClient;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.PreferenceHelper;

final class FocusProjectionActivity$46 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$46(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("focus_local_mode_change_fluency_click");
        this.this$0.adaptionStrategy = PwpClient.ADAPTION_STRETEGY.FLUENCY_FIRST;
        // The strategy is stored as an ordinal, so reordering the ADAPTION_STRETEGY constants
        // would change which strategy a saved value maps to.
        PreferenceHelper.putInt("focus_key_projection_mode", this.this$0.adaptionStrategy.ordinal());
        this.this$0.updateProjectionMode();
    }
}
