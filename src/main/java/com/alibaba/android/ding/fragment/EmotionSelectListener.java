package com.alibaba.android.ding.fragment;

import android.text.SpannableString;
import android.view.KeyEvent;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import unnamed.AppResources;
import unnamed.EmotionData;
import unnamed.SpannableBuilder;

/**
 * Grid clicks edit the reply box of the detail fragment. A null item, or data that is not an
 * EmotionData.Entry, is ignored.
 */
final class EmotionSelectListener implements EmotionGridView.OnEmotionItemClickListener {
    final DingDetailFragment fragment;

    EmotionSelectListener(DingDetailFragment dingDetailFragment) {
        this.fragment = dingDetailFragment;
    }

    @Override
    public final void onEmotionItemClick(EmotionGridView.EmotionItem item) {
        if (item != null) {
            // The delete cell does not edit the text itself. It goes through the edit text as a
            // key event, so the normal backspace handling applies.
            if (item.iconResId == AppResources.drawable.emotion_delete) {
                // simulate a press of the delete key (keycode 67)
                this.fragment.inputPanel.getSendMessageEditText().dispatchKeyEvent(new KeyEvent(0, 0, 0, 67, 0, 0, 0, 0, 6));
            } else if (item.data instanceof EmotionData.Entry) {
                SpannableString spannable = SpannableBuilder.getInstance().toSpannable(this.fragment.getActivity(), ((EmotionData.Entry) item.data).code);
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
