/*
 * A LinearLayout that, once given a positive maximum height, measures against that cap instead of
 * the parent's height spec.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Description : 设定最大的高度
 */

public class MaxHeightView extends LinearLayout {
    private int maxHeight;

    public MaxHeightView(@NonNull Context context) {
        this(context, null);
    }

    public MaxHeightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST spec replaces the parent's height spec outright, so the layout can be
        // shorter than maxHeight but not taller; 0 or less keeps normal measuring.
        super.onMeasure(widthMeasureSpec, maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    public void setMaxHeight(int maxH) {
        // Only stored here; it is read on the next measure pass.
        this.maxHeight = maxH;
    }
}
