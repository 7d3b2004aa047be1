package com.alibaba.android.ding.fragment;

import android.view.View;

/** Cloud-drive tab of the emotion panel: picks a drive file to send as a comment. */
final class SpaceClickListener implements View.OnClickListener {
    final DingDetailFragment fragment;

    SpaceClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.dingPresenter != null && fragment.getActivity() != null) {
            fragment.dingPresenter.pickSpaceFile(fragment.getActivity());
        }
    }
}
