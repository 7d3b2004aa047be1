package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

/**
 * Text view used as the hint shown in a select row while no value is chosen.
 */
public class FormHintTextView extends AbstractTextView {

    public FormHintTextView(Context context) {
        super(context);
    }

    public FormHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormHintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
