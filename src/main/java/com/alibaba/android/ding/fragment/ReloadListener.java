/*
 * Redraws the bar each time the adapter reports a selection change, keeping the count and
 * select-all controls current.
 */
package com.alibaba.android.ding.fragment;

import unnamed.OnMemberSelectListener;

final class ReloadListener implements OnMemberSelectListener {
    final DingMeetingStatusV2Fragment fragment;

    ReloadListener(DingMeetingStatusV2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectChanged() {
        this.fragment.refreshViews();
    }
}
