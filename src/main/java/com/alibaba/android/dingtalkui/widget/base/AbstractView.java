/*
 * A shared View base that adds no behaviour. Each constructor forwards its arguments unchanged to
 * View, so subclasses get the plain View defaults.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the dingtalk ui View widgets.
 */
public abstract class AbstractView extends android.view.View {

    public AbstractView(Context context) {
        super(context);
    }

    public AbstractView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
