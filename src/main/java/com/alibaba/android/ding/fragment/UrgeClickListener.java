/*
 * Tapping the urge button switches the meeting status fragment to mode 0, in which
 * onChoosingModeChanged selects every loaded member.
 */
package com.alibaba.android.ding.fragment;

import android.view.View;

import com.pnf.dex2jar8;

final class UrgeClickListener implements View.OnClickListener {
    final DingMeetingStatusV2Fragment fragment;

    UrgeClickListener(DingMeetingStatusV2Fragment dingMeetingStatusV2Fragment) {
        this.fragment = dingMeetingStatusV2Fragment;
    }

    @Override
    public final void onClick(View view) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        this.fragment.setChoosingMode(0);
    }
}
