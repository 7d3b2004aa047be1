package com.alibaba.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar a search page shows when the network fails: a warning text and a retry button laid out
 * inside it. The dividers between its children can be hidden, and the warning text recoloured.
 */
public class NetworkErrorView extends LinearLayout {

    public NetworkErrorView(Context context) {
        super(context);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** VISIBLE draws the dividers between the children; GONE or INVISIBLE draws none. */
    public void setDividerVisibility(int visibility) {
        setShowDividers(visibility == View.VISIBLE ? SHOW_DIVIDER_MIDDLE : SHOW_DIVIDER_NONE);
    }

    /** Colours the warning texts: every text child that is not a clickable button. */
    public void setWarningColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && !child.isClickable()) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
