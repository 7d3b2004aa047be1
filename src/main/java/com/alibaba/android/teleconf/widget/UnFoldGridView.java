package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that shows all its rows (it does not scroll by itself): it takes the height its items
 * need, so it can sit in a page that scrolls.
 */
public class UnFoldGridView extends GridView {

    public UnFoldGridView(Context context) {
        super(context);
    }

    public UnFoldGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnFoldGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
