/*
 * LinearLayout subclass with no behaviour of its own. Its three constructors pass the context,
 * attributes and default style straight through, so it can be created in code or inflated from
 * XML.
 */
package com.alibaba.android.qgsport.widgtet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class CommHeadBar extends LinearLayout {
    public CommHeadBar(Context context) {
        super(context);
    }

    public CommHeadBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommHeadBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
