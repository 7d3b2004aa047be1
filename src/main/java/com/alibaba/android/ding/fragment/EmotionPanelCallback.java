package com.alibaba.android.ding.fragment;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

/** Click callback of the default emotion pages built for the comment input. */
final class EmotionPanelCallback implements EmotionGridView.EmotionClickListener {
    final DingDetailFragment fragment;

    EmotionPanelCallback(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmotionClick(EmotionGridView.EmotionItem item) {
        new EmotionClickListener(fragment).onEmotionClick(item);
    }
}
