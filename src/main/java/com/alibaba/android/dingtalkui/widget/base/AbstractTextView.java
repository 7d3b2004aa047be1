package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;

/**
 * Base of the dingtalk ui text views: applies the app's default font, then setStyle(), which
 * subclasses override to apply their text appearance.
 */
public abstract class AbstractTextView extends TextView {

    public AbstractTextView(Context context) {
        this(context, null);
    }

    public AbstractTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AbstractTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setStyle();
    }

    protected void setStyle() {
        TypefaceManager.setTextViewDefaultFont(this);
    }
}
