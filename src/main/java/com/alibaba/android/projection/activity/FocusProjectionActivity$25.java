/*
 * Click listener for the SSID alert's change-Wi-Fi button that records a statistic and tries to
 * join the activity's targetSsid. On success it sets ssidFixed and shows a toast; on failure it
 * calls the same two null helpers as the dismiss button and opens the system Wi-Fi settings.
 */
package com.alibaba.android.projection.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.projection.utils.WifiUtil;
import com.alibaba.android.projection.widget.ProjectionSsidAlertDialog;
import com.pnf.dex2jar6;

import unnamed.AppContextHolder;
import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.R;

final class FocusProjectionActivity$25 implements View.OnClickListener {
    final /* synthetic */ FocusProjectionActivity this$0;
    final /* synthetic */ ProjectionSsidAlertDialog val$dialog;

    FocusProjectionActivity$25(FocusProjectionActivity focusProjectionActivity, ProjectionSsidAlertDialog projectionSsidAlertDialog) {
        this.this$0 = focusProjectionActivity;
        this.val$dialog = projectionSsidAlertDialog;
    }

    public final void onClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        CallbackFactory.getStatistics().ctrlClicked("Focus_set_focus_code", "focus_change_wifi", null);
        // The boolean from connectToNetwork picks the branch, and the dialog is dismissed at the
        // end on both paths.
        if (WifiUtil.connectToNetwork(this.this$0.targetSsid)) {
            this.this$0.ssidFixed = true;
            DisplayUtils.showToast(AppContextHolder.getInstance().getContext().getString(R.string.dt_focus_ssid_fixed_tips));
        } else {
            FocusProjectionActivity.access$19800(this.this$0, null);
            FocusProjectionActivity.access$20000(this.this$0, null);
            // This action string is the platform's Wi-Fi settings screen, where the user can pick
            // a network by hand.
            Intent intent = new Intent("android.settings.WIFI_SETTINGS");
            this.this$0.startActivity(intent);
        }
        this.val$dialog.dismiss();
    }
}
