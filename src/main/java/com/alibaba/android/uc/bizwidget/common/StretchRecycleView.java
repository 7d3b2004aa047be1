/*
 * A RecyclerView that measures to the full height of its content instead of the height its parent
 * offers, so its items are laid out at once rather than scrolled.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;

/**
 * 强制撑开的列表
 *
 */
public class StretchRecycleView extends UnFocusableRecyclerView {

    public StretchRecycleView(Context context) {
        super(context);
    }

    public StretchRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced by AT_MOST with Integer.MAX_VALUE >> 2. That value
        // fits in the MeasureSpec size field, so the list can grow to its whole content height.
        super.onMeasure(widthSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
