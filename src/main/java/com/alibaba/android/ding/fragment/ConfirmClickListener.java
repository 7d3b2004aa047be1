/*
 * When the confirm control is tapped, sends a repeat reminder to the members picked in the meeting
 * status list, and lets RemindCallback handle the outcome.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;
import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackProxy2;
import unnamed.DataCallback;

final class ConfirmClickListener implements View.OnClickListener {
    final DingMeetingStatusV2Fragment fragment;

    ConfirmClickListener(DingMeetingStatusV2Fragment dingMeetingStatusV2Fragment) {
        this.fragment = dingMeetingStatusV2Fragment;
    }

    @Override
    public final void onClick(View view) {
        // Copying the set fixes the uids that are sent; an empty selection sends nothing.
        List arrayList = new ArrayList<>(this.fragment.selectedIds);
        if (!arrayList.isEmpty()) {
            this.fragment.remindAgain(this.fragment.dingId, 0, arrayList, CallbackProxy2.wrap(new RemindCallback(this.fragment), DataCallback.class, this.fragment.getActivity()));
        }
    }
}
