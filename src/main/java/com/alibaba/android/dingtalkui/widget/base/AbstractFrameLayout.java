/*
 * A shared FrameLayout base that adds no behaviour. Each constructor forwards its arguments
 * unchanged, so subclasses such as AbstractFormView start from plain FrameLayout defaults.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the dingtalk ui FrameLayout widgets.
 */
public abstract class AbstractFrameLayout extends android.widget.FrameLayout {

    public AbstractFrameLayout(Context context) {
        super(context);
    }

    public AbstractFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
