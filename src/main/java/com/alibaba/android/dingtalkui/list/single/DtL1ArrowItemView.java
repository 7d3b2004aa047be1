/*
 * The same row as DtL1ActionItemView, except that it supplies the common right-arrow drawable as
 * the default action image; all layout and attribute handling is inherited.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.R;

/**
 * 带有默认箭头的列表项目
 *
 */
public class DtL1ArrowItemView extends DtL1ActionItemView {

    public DtL1ArrowItemView(Context context) {
        super(context);
    }

    public DtL1ArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ArrowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected Drawable getDefaultActionDrawable() {
        // Looks up the arrow resource through this view's resources on every call.
        return getResources().getDrawable(R.drawable.ui_common_right_arrow);
    }
}
