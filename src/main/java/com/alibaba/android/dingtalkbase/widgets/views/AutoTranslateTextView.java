/*
 * An emoji-capable text view whose constructors and setText override only forward to the parent,
 * so text renders exactly as the parent view renders it.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.views.emoji.EmojiconTextView;

public class AutoTranslateTextView extends EmojiconTextView {
    public AutoTranslateTextView(Context context) {
        super(context);
    }

    public AutoTranslateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTranslateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds no behavior of its own; the text and buffer type pass straight through to the parent.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }
}
