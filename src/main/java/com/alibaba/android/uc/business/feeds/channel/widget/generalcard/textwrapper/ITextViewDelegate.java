package com.alibaba.android.uc.business.feeds.channel.widget.generalcard.textwrapper;

import android.text.TextUtils;
import android.view.View;

/**
 * Lets a card drive text on any view implementation; getView returns the view to add to the
 * hierarchy.
 */
public interface ITextViewDelegate {
    void setMaxLines(int maxLines);
    void setTextColor(int color);
    void setTextSize(int unit, float size);
    void setEllipsize(TextUtils.TruncateAt ellipsis);
    void setText(CharSequence text);
    View getView();

    /**
     * Return the number of lines of text.
     *
     * @return the number of lines of text, or 0 if there is no text layout yet.
     */
    int getLineCount();

    void setMaxWidth(int width);
}
