/*
 * Adds no behaviour to AbstractTextView. The three constructors forward unchanged, so the base
 * applies the default font and setStyle() while the view is built.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

/**
 * Text view used as the floating label of a form row.
 */
public class FormLabelTextView extends AbstractTextView {

    public FormLabelTextView(Context context) {
        super(context);
    }

    public FormLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
