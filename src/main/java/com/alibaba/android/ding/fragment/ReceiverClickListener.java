/*
 * Opens the recipient detail page that matches the ding's kind. Tasks go to the completion detail,
 * meetings to the meeting attendee list, and everything else to the confirmation detail. Each
 * navigation is skipped when the fragment has no activity or no ding.
 */
package com.alibaba.android.ding.fragment;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar8;

import java.util.HashMap;
import java.util.Map;

import unnamed.CallbackProxy;
import unnamed.DingNavigator$5;
import unnamed.DingNavigator$6;
import unnamed.DingNavigator$7;
import unnamed.DingTaskUtil;
import unnamed.Preferences;
import unnamed.TrackingUtil;

/* compiled from: DingDetailFragment */
final class ReceiverClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    ReceiverClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        if (DingTaskUtil.isTask(this.fragment.ding)) {
            // For tasks, the badge container is emptied on every tap, before any navigation check.
            this.fragment.receiverLayout.badgeContainer.removeAllViews();
            // The urge-tips preference is cleared only when the current user sent the task, its
            // unfinished count is above zero, and the tip is still on. The default of true means a
            // preference that was never set counts as on.
            if (!(this.fragment.ding == null || !DingTaskUtil.isSender(this.fragment.ding) || this.fragment.ding.getUnfinishedCount() <= 0 || !Preferences.getBoolean("pref_key_task_urge_tips", true))) {
                Preferences.putBoolean("pref_key_task_urge_tips", false);
            }
            FragmentActivity activity = this.fragment.getActivity();
            ObjectDing objectDing = this.fragment.ding;
            if (activity != null && objectDing != null) {
                CallbackProxy.with(activity).to("https://qr.dingtalk.com/ding/complete_detail", new DingNavigator$6(objectDing));
            }
        } else if (DingTaskUtil.isMeeting(this.fragment.ding)) {
            FragmentActivity activity2 = this.fragment.getActivity();
            ObjectDing objectDing2 = this.fragment.ding;
            if (activity2 != null && objectDing2 != null) {
                CallbackProxy.with(activity2).to("https://qr.dingtalk.com/ding/meeting_detail_list", new DingNavigator$7(objectDing2));
            }
        } else {
            FragmentActivity activity3 = this.fragment.getActivity();
            ObjectDing objectDing3 = this.fragment.ding;
            if (activity3 != null && objectDing3 != null) {
                CallbackProxy.with(activity3).to("https://qr.dingtalk.com/ding/confirm_detail", new DingNavigator$5(objectDing3));
                // Only the plain-ding branch sends a tracking event, keyed by the ding id as a
                // string.
                String str = String.valueOf(objectDing3.getDingId());
                Map hashMap = new HashMap();
                hashMap.put("ding_id", str);
                TrackingUtil.track("ding_detail_recipient_click", hashMap);
            }
        }
    }
}
