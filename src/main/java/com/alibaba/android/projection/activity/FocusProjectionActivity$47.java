/*
 * Dialog button handler that switches local projection to clarity-first. It records a click, sets
 * the strategy and persists its ordinal under the same key as the fluency handler, and refreshes
 * the mode. On the first such choice it also passes an explanatory string to an activity helper.
 */
package com.alibaba.android.projection.activity;

import ali.mmpc.pwp.PwpClient;

import android.content.DialogInterface;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;
import unnamed.PreferenceHelper;
import unnamed.R;

final class FocusProjectionActivity$47 implements DialogInterface.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;

    FocusProjectionActivity$47(FocusProjectionActivity focusProjectionActivity) {
        this.this$0 = focusProjectionActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("focus_local_mode_change_clarity_click");
        this.this$0.adaptionStrategy = PwpClient.ADAPTION_STRETEGY.CLARITY_FIRST;
        PreferenceHelper.putInt("focus_key_projection_mode", this.this$0.adaptionStrategy.ordinal());
        this.this$0.updateProjectionMode();
        // The hint is only shown the first time the clarity mode is chosen
        if (PreferenceHelper.getBoolean("key_focus_first_enter_mode_change", true)) {
            // The flag is cleared before the hint is passed on, and the default of true makes a
            // missing key count as the first time.
            PreferenceHelper.putBoolean("key_focus_first_enter_mode_change", false);
            String string = this.this$0.getResources().getString(R.string.dt_focus_mode_change_content_for_local);
            FocusProjectionActivity.access$21200(this.this$0, string);
        }
    }
}
