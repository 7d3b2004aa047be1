/*
 * Handles a tap on the check-in entry by opening the check-in detail page for the current ding.
 * When a badge view exists, it also records in preferences that the smart-device tip was shown and
 * hides the badge.
 */
package com.alibaba.android.ding.fragment;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar8;

import unnamed.CallbackProxy;
import unnamed.DingNavigator$8;
import unnamed.Preferences;

/* compiled from: DingDetailFragment */
final class CheckInClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    CheckInClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        FragmentActivity activity = this.fragment.getActivity();
        ObjectDing objectDing = this.fragment.ding;
        // Navigation is skipped when the fragment has no activity or no ding is loaded, but the
        // badge handling below still runs in that case.
        if (activity != null && objectDing != null) {
            CallbackProxy.with(activity).to("https://qr.dingtalk.com/ding/check_in_detail", new DingNavigator$8(objectDing));
        }
        if (this.fragment.badgeView != null) {
            Preferences.putBoolean("meeting_show_smart_device_tips", true);
            this.fragment.hideCheckInBadge();
        }
    }
}
