package com.alibaba.android.ding.fragment;

import android.view.View;

/** Bottom meeting bar: taps on its background close the input so the bar's buttons stay reachable. */
final class MeetingClickListener implements View.OnClickListener {
    final DingDetailFragment fragment;

    MeetingClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.inputState != 0) {
            fragment.resetInputState(false);
        }
    }
}
