package com.alibaba.android.ding.fragment;

import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconEditText;

import unnamed.SpannableBuilder;

/** Emotion grid click: inserts the emotion's text code (e.g. "[Smile]") at the cursor of the comment input. */
final class EmotionClickListener implements EmotionGridView.EmotionClickListener {
    final DingDetailFragment fragment;

    EmotionClickListener(DingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEmotionClick(EmotionGridView.EmotionItem item) {
        if (item == null || item.emotionName == null || fragment.inputPanel == null) {
            return;
        }
        EmojiconEditText editText = fragment.inputPanel.getSendMessageEditText();
        SpannableString spannable = SpannableBuilder.getInstance().toSpannable(fragment.getActivity(), item.emotionName);
        int start = Math.max(0, editText.getSelectionStart());
        editText.getText().insert(start, spannable != null ? spannable : item.emotionName);
    }
}
