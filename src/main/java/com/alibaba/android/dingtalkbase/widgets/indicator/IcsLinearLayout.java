/*
 * Makes room for, and draws, a divider between child views, using the divider, show-dividers and
 * divider-padding values of a given theme attribute. The constructor reads those values, onMeasure
 * gives each child after the first a left margin as wide as the divider, and onDraw paints the
 * divider into that margin. Of the show-divider flags, only the middle one is acted on.
 */
package com.alibaba.android.dingtalkbase.widgets.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal LinearLayout that draws the divider of its style (android:divider,
 * android:showDividers, android:dividerPadding) between the tabs of a page indicator.
 */
public class IcsLinearLayout extends LinearLayout {

    /**
     * Order matters: indices 0, 1 and 2 read in the constructor refer to these entries.
     */
    private static final int[] LL = {android.R.attr.divider, android.R.attr.showDividers, android.R.attr.dividerPadding};

    private Drawable mDivider;
    private int mDividerWidth;
    private int mDividerPadding;
    private int mShowDividers;

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context);
        // The theme attribute is passed as the default style attribute, so the values come from
        // the style it names in the current theme.
        TypedArray a = context.obtainStyledAttributes(null, LL, themeAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        mShowDividers = a.getInteger(1, SHOW_DIVIDER_NONE);
        mDividerPadding = a.getDimensionPixelSize(2, 0);
        a.recycle();
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        if (divider == mDivider) {
            return;
        }
        mDivider = divider;
        mDividerWidth = divider == null ? 0 : divider.getIntrinsicWidth();
        // A layout with a divider must not skip drawing, or onDraw would never paint it;
        // requestLayout makes the margins follow the new width.
        setWillNotDraw(divider == null);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDivider != null && (mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            // The margins are written into the children's layout params before each measure pass,
            // replacing any left margin they had.
            for (int i = 1; i < getChildCount(); i++) {
                ((LayoutParams) getChildAt(i).getLayoutParams()).leftMargin = mDividerWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDivider != null && (mShowDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && child.getVisibility() != GONE) {
                    // The divider fills the gap reserved in onMeasure just left of the child,
                    // spanning the height minus padding and divider padding at top and bottom.
                    int left = child.getLeft() - mDividerWidth;
                    mDivider.setBounds(left, getPaddingTop() + mDividerPadding, left + mDividerWidth,
                            getHeight() - getPaddingBottom() - mDividerPadding);
                    mDivider.draw(canvas);
                }
            }
        }
        super.onDraw(canvas);
    }
}
