package com.alibaba.android.ding.fragment;

import android.text.SpannableString;
import android.view.KeyEvent;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import unnamed.AppResources;
import unnamed.SpannableBuilder;

/**
 * Grid clicks edit the reply box of the detail fragment. A null item, or one without an emotion
 * code, is ignored.
 */
final class EmotionSelectListener implements EmotionGridView.EmotionClickListener {
    final DingDetailFragment fragment;

    EmotionSelectListener(DingDetailFragment dingDetailFragment) {
        this.fragment = dingDetailFragment;
    }

    @Override
    public final void onEmotionClick(EmotionGridView.EmotionItem item) {
        if (item != null) {
            // The delete cell does not edit the text itself. It goes through the edit text as a
            // key event, so the normal backspace handling applies.
            if (item.localResId == AppResources.drawable.emotion_delete) {
                // simulate a press of the delete key (keycode 67)
                this.fragment.inputPanel.getSendMessageEditText().dispatchKeyEvent(new KeyEvent(0, 0, 0, 67, 0, 0, 0, 0, 6));
            } else if (item.emotionName != null) {
                SpannableString spannable = SpannableBuilder.getInstance().toSpannable(this.fragment.getActivity(), item.emotionName);
                // Inserted at the selection start, so selected text is kept rather than replaced.
                // A null spannable leaves the text unchanged.
                int selectionStart = this.fragment.inputPanel.getSendMessageEditText().getSelectionStart();
                if (spannable != null) {
                    this.fragment.inputPanel.getSendMessageEditText().getText().insert(selectionStart, spannable);
                }
            }
        }
    }
}
