package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text view for the rows of long mail lists: when a single-line row gets new text of the same
 * length and the view's width does not depend on its content, the text is redrawn without asking the whole
 * list for a new layout pass.
 */
public class MailListPerfTextView extends TextView {

    private boolean mSkipLayout;

    public MailListPerfTextView(Context context) {
        super(context);
    }

    public MailListPerfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MailListPerfTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        CharSequence old = getText();
        ViewGroup.LayoutParams params = getLayoutParams();
        mSkipLayout = getLayout() != null && params != null && getMaxLines() == 1
                && params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                && old != null && text != null && old.length() == text.length();
        try {
            super.setText(text, type);
        } finally {
            mSkipLayout = false;
        }
    }

    @Override
    public void requestLayout() {
        if (mSkipLayout) {
            invalidate();
            return;
        }
        super.requestLayout();
    }
}
