/*
 * A shared EditText base that adds no behaviour. Each constructor forwards its arguments
 * unchanged, so the form editors that extend it start from plain EditText defaults.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the dingtalk ui EditText widgets.
 */
public abstract class AbstractEditText extends android.widget.EditText {

    public AbstractEditText(Context context) {
        super(context);
    }

    public AbstractEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
