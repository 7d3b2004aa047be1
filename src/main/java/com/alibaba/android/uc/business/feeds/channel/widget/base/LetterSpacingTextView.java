/*
 * Shows its text with a no-break space between each pair of characters, and scales each space
 * horizontally to set the gap. getText still returns the text as it was set. Any change to the
 * text or the spacing rebuilds the spanned string and passes it to the superclass.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;

import com.alibaba.android.uc.framework.ui.widget.TextView;

/**
 * Description : letter spacing made by scaled no-break spaces between characters
 */

public class LetterSpacingTextView extends TextView {
    private float spacing = Spacing.NORMAL;
    private CharSequence text = "";

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    /**
     * For "abc" the built string is a, space, b, space, c; the spaces sit at odd indices 1 and 3,
     * so the loop stepping by 2 from 1 spans exactly them. Each space is scaled by (spacing + 1) /
     * 10, so spacing 0 gives a tenth of a space and spacing 9 a full one.
     */
    private void applySpacing() {

        // A null text leaves the shown text as it was.
        if (this.text == null) return;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }

    public float getSpacing() {
        return this.spacing;
    }


    @Override
    public CharSequence getText() {
        return this.text;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        applySpacing();
    }

    public class Spacing {
        public static final float NORMAL = 0f;
    }
}
