package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The red "*" that marks a required form field.
 */
public class DtRedAsteriskView extends TextView {

    public DtRedAsteriskView(Context context) {
        this(context, null);
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtRedAsteriskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("*");
        setTextColor(0xFFFF5219);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
}
