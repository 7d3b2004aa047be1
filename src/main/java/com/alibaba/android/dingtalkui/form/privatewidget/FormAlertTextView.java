package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

/**
 * Text view used as the alert line under a form input, shown when the value is rejected.
 */
public class FormAlertTextView extends AbstractTextView {

    public FormAlertTextView(Context context) {
        super(context);
    }

    public FormAlertTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormAlertTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
