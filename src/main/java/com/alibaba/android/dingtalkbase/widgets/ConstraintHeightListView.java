/*
 * Rewrites the height spec before ListView measures, so the list sizes to its rows but no higher
 * than the cap.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is never taller than a maximum height (px); -1 (the default) means no limit.
 */
public class ConstraintHeightListView extends ListView {

    private int mMaxHeight = -1;

    public ConstraintHeightListView(Context context) {
        super(context);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeightPx) {
        mMaxHeight = maxHeightPx;
        // Re-measure so a new cap applies at once.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or a negative cap leaves measuring untouched.
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // An UNSPECIFIED spec has no usable size, so the cap alone applies; e.g. EXACTLY 800
            // with cap 500 becomes AT_MOST 500, and an EXACTLY spec always turns into AT_MOST.
            int limit = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
