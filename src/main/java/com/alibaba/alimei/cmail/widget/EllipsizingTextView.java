/*
 * A text view that, when limited to more than one line, shortens overflowing text in the middle
 * with an ellipsis after measuring. onMeasure counts the characters the layout fits into the first
 * maxLines lines and, if the text is longer, replaces it with a middle-ellipsized version built by
 * ellipsize.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class EllipsizingTextView extends MailListPerfTextView {

    private String ellipsis = "...";
    /**
     * Computed once from the default ellipsis, giving 3.
     */
    private final int ellipsisLength = ellipsis.length();

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxLines = getMaxLines();
        if (maxLines > 1) {
            int textLength = getText().length();
            int visibleLength = getVisibleLength();
            if (visibleLength < 0 || textLength <= visibleLength) {
                return;
            }
            // setText replaces the stored text itself, so the full text is gone and later measures
            // work on the shortened one.
            setText(ellipsize(getText().toString(), visibleLength));
        }
    }

    private int getVisibleLength() {
        int startLine = 0;
        int lineStart = getLayout().getLineStart(startLine);
        int lineEnd;
        try {
            lineEnd = getLayout().getLineEnd(getMaxLines() - 1);
        } catch (ArrayIndexOutOfBoundsException e) {
            // the layout has fewer lines than maxLines; skip the precalculation
            return -1;
        }
        // Equals lineEnd - lineStart, the number of characters in the visible lines.
        return getText().toString().substring(lineStart, lineEnd).length();
    }

    private String ellipsize(String text, int visibleLength) {

        if (text == null)
            return null;

        // Aims to keep visibleLength - 3 original characters plus the ellipsis; for example,
        // visibleLength 4 gives the first character followed by "...".
        if (visibleLength - ellipsisLength > 0 && text.length() > visibleLength - ellipsisLength) {

            if (visibleLength - ellipsisLength == 1) {
                return text.substring(0, 1) + ellipsis;
            }

            // Example: 20 characters with 10 visible gives head 10, tail 13 and headDelta 6,
            // producing text[0,4) + "..." + text[17,20), which keeps seven characters.
            int head = (int) Math.ceil((text.length() / 2));
            int tail = (text.length() - (visibleLength - ellipsisLength));
            int headDelta = (int) Math.ceil(tail / 2);
            return text.substring(0, head - headDelta) + ellipsis + text.substring(tail - headDelta + head);
        } else {
            return text;
        }

    }

    @Override
    public int getMaxLines() {
        int ver = Build.VERSION.SDK_INT;
        // Below API 16 this always reports 2 lines, whatever was passed to setMaxLines.
        return ver >= 16 ? super.getMaxLines() : 2; // getMaxLines() is only available from API 16
    }
}
