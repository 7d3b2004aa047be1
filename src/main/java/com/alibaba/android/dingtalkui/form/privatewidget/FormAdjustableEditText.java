/*
 * Multi-line editor. Each constructor turns single-line mode off after the base constructor has
 * applied the XML attributes, so a singleLine attribute in a layout has no effect here.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;

/**
 * Multi-line edit text of a form input row; it grows with its text.
 */
public class FormAdjustableEditText extends AbstractEditText {

    public FormAdjustableEditText(Context context) {
        super(context);
        setSingleLine(false);
    }

    public FormAdjustableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(false);
    }

    public FormAdjustableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(false);
    }
}
