package com.alibaba.android.ding.fragment;

import android.view.View;
import unnamed.TrackingUtil;

/** Accepts the meeting of the shown ding. */
final class MeetingAcceptClickListener implements View.OnClickListener {
    final DingDetailFragment fragment;

    MeetingAcceptClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.dingPresenter != null && fragment.ding != null) {
            fragment.dingPresenter.acceptMeeting();
            TrackingUtil.trackEvent("ding_detail_accept_click");
        }
    }
}
