package com.alibaba.android.ding.fragment;

import android.view.View;
import com.alibaba.android.dingtalkbase.widgets.EllipsizedAutoTranslateTextView;

/** Shows the 'show full text' link only while the ding text is cut. */
final class ContentListener implements EllipsizedAutoTranslateTextView.Listener {
    final DingDetailFragment fragment;

    ContentListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTransactStatusChanged(boolean transacted) {
        fragment.showContentDetail.setVisibility(transacted ? View.VISIBLE : View.GONE);
    }
}
