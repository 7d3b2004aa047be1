/*
 * A TextView that copies each text it is given into a SpannableStringBuilder and adds emoji spans
 * at mEmojiconSize before display. The size comes from the emojiconSize attribute, with the line
 * height as the default and the only source when no attributes are given.
 */
package com.alibaba.android.dingtalkbase.widgets.views.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.R;

/**
 * Compute a text with emojicons
 */
public class EmojiconTextView extends TextView {

    protected int mEmojiconSize;

    public EmojiconTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            mEmojiconSize = getLineHeight();
        } else {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Emojicon);
            mEmojiconSize = (int) typedArray.getDimension(R.styleable.Emojicon_emojiconSize, getLineHeight());
            typedArray.recycle();
        }
        // The super constructor's own setText ran while mEmojiconSize was still 0; re-setting the
        // current text re-spans it at the resolved size.
        setText(getText());
    }

    /**
     * Applies only to later setText calls; the text already shown keeps its spans.
     */
    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
    }

    /**
     * Null passes through unchanged. Any other text is copied first, so spans are added to the
     * copy, not to the caller's CharSequence.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, mEmojiconSize);
            super.setText(builder, type);
        } else {
            super.setText(text, type);
        }
    }


}
