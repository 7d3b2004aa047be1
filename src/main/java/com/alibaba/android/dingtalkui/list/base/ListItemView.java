package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;

/**
 * Base of the list item rows: a container the subclasses inflate their row layout into, with a
 * title and a bottom divider.
 */
public abstract class ListItemView extends FrameLayout {

    public ListItemView(Context context) {
        super(context);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the title from a string resource. */
    public abstract void setTitle(@StringRes int title);

    /** Sets the title text. */
    public abstract void setTitle(String title);

    /** Shows or hides the divider under the row. */
    public abstract void setBottomDividerVisible(boolean visible);

    /** Sets the visibility of a child that may be missing from the layout. */
    protected void safeSetVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Enables or disables a child that may be missing from the layout. */
    protected void safeSetEnable(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
