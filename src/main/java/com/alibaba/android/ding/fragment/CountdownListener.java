/*
 * Redraws the meeting status bar on each countdown tick, so the remaining wait shown stays
 * current.
 */
package com.alibaba.android.ding.fragment;

import unnamed.CountdownTimer;

final class CountdownListener implements CountdownTimer.OnTickListener {
    final DingMeetingStatusV2Fragment fragment;

    CountdownListener(DingMeetingStatusV2Fragment dingMeetingStatusV2Fragment) {
        this.fragment = dingMeetingStatusV2Fragment;
    }

    @Override
    public final void onTick() {
        this.fragment.refreshViews();
    }
}
