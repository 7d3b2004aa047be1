package com.alibaba.android.ding.fragment;

import android.view.View;
import unnamed.TrackingUtil;

/** Rejects the meeting of the shown ding. */
final class MeetingRejectClickListener implements View.OnClickListener {
    final DingDetailFragment fragment;

    MeetingRejectClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.dingPresenter != null && fragment.ding != null) {
            fragment.dingPresenter.rejectMeeting();
            TrackingUtil.trackEvent("ding_detail_refuse_click");
        }
    }
}
