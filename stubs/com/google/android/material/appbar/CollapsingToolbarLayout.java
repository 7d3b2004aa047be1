/*
 * Stand-in for com.google.android.material.appbar.CollapsingToolbarLayout (Material Components, served only by Google's repository; not here).
 * A FrameLayout inside an AppBarLayout that holds a title.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollapsingToolbarLayout extends FrameLayout {
    private CharSequence title;

    public CollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitleEnabled(boolean enabled) {
    }

    public void setContentScrimColor(int color) {
    }
}
