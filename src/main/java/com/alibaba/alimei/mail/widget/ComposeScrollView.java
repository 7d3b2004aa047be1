package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The compose page's scroll view. While a recipient field is typed in, the page scrolls that
 * field to the top and keeps the position it had before here, to go back to it.
 */
public class ComposeScrollView extends ScrollView {

    /** The scroll position before a recipient field was scrolled up; -1 when none is kept. */
    public int savedScrollY = -1;

    /** Scratch rectangle for the field's position. */
    public final Rect tempRect = new Rect();

    public ComposeScrollView(Context context) {
        super(context);
    }

    public ComposeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComposeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
