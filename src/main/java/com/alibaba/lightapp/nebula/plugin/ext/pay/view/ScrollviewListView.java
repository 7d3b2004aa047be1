/*
 * A ListView that replaces its height measure so it reports the full height of all its rows
 * instead of a scrolling window.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollviewListView extends ListView {

    public ScrollviewListView(Context context) {
        super(context);
    }

    /**
     * MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to fit
     * in the remaining bits while staying as large as possible.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure all rows so the list can be placed inside a scrolling parent
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    public ScrollviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
