/*
 * Opens the meeting recorder page for the current ding when it is a meeting; for any other ding, a
 * null ding or a detached fragment, the tap does nothing.
 */
package com.alibaba.android.ding.fragment;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar8;

import unnamed.CallbackProxy;
import unnamed.DingNavigator$18;
import unnamed.DingTaskUtil;

/* compiled from: DingDetailFragment */
final class RecorderClickListener implements View.OnClickListener {
    final /* synthetic */ DingDetailFragment fragment;

    RecorderClickListener(DingDetailFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View view) {
        dex2jar8.setFlag(dex2jar8.isFlagSet() ? 1 : 0);
        if (this.fragment.ding != null && DingTaskUtil.isMeeting(this.fragment.ding)) {
            FragmentActivity activity = this.fragment.getActivity();
            ObjectDing objectDing = this.fragment.ding;
            // The ding is checked again here because the local copy is a separate read of the
            // field checked above.
            if (activity != null && objectDing != null) {
                CallbackProxy.with(activity).to("https://qr.dingtalk.com/ding/ding_meeting_recorder", new DingNavigator$18(objectDing));
            }
        }
    }
}
