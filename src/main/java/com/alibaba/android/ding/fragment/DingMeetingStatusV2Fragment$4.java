package com.alibaba.android.ding.fragment;

import android.view.View;

/** "Cancel select all": clears the selection and redraws the bottom bar. */
final class DingMeetingStatusV2Fragment$4 implements View.OnClickListener {
    final DingMeetingStatusV2Fragment fragment;

    DingMeetingStatusV2Fragment$4(DingMeetingStatusV2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.clearSelection();
        this.fragment.refreshViews();
    }
}
