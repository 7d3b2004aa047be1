package com.alibaba.android.uc.framework.ui.widget.comment.ext.emotion;

import android.view.View;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

/**
 * Hears taps and long presses on the emotion (sticker) grid of the comment input: a tap picks the
 * emotion, a long press shows a larger preview until the finger lifts.
 */
public interface PreviewListener {
    void onClick(int position, EmotionResourceItem item);

    void onPreview(View view, int position, EmotionResourceItem item);

    void onCancelPreview();
}
