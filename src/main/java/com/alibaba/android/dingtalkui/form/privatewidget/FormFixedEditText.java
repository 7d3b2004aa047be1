/*
 * Single-line editor. Each constructor turns single-line mode on after the base constructor has
 * applied the XML attributes, so a multi-line setting in a layout has no effect here.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;

/**
 * Single-line edit text of a form input row.
 */
public class FormFixedEditText extends AbstractEditText {

    public FormFixedEditText(Context context) {
        super(context);
        setSingleLine(true);
    }

    public FormFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public FormFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
    }
}
