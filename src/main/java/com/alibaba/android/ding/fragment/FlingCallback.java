/*
 * A fling up and a fling down both go through close, which resets the input only while it is open.
 */
package com.alibaba.android.ding.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;

/** A fling on the comment list closes the open input. */
final class FlingCallback implements MotionTrackListView.FlingCallBack {
    final DingDetailFragment fragment;

    FlingCallback(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFlingUp() {
        close();
    }

    @Override
    public void onFlingDown() {
        close();
    }

    private void close() {
        // A closed input, state 0, is left as it is.
        if (fragment.inputState != 0) {
            fragment.resetInputState(false);
        }
    }
}
