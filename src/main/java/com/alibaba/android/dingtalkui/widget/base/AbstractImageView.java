/*
 * A shared ImageView base that adds no behaviour. Each constructor forwards its arguments
 * unchanged, so subclasses such as DtRedAsteriskView start from plain ImageView defaults.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the dingtalk ui ImageView widgets.
 */
public abstract class AbstractImageView extends android.widget.ImageView {

    public AbstractImageView(Context context) {
        super(context);
    }

    public AbstractImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
