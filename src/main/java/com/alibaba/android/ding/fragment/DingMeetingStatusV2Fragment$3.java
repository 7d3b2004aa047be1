package com.alibaba.android.ding.fragment;

import android.view.View;

/** "Select all": selects every loaded member and redraws the bottom bar. */
final class DingMeetingStatusV2Fragment$3 implements View.OnClickListener {
    final DingMeetingStatusV2Fragment fragment;

    DingMeetingStatusV2Fragment$3(DingMeetingStatusV2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.selectAll();
        this.fragment.refreshViews();
    }
}
