/*
 * Adds divider drawing to LinearLayout, using the divider, showDividers and dividerPadding values
 * from a style. A divider goes before a child only when the middle flag is set and some earlier
 * child is not GONE. measureChildWithMargins reserves that room by setting the child's leading
 * margin to the divider thickness, and onDraw paints the divider into that margin.
 * setDividerDrawable records the drawable's intrinsic size and switches drawing on only while a
 * divider exists.
 */
package com.alibaba.lightapp.runtime.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class IcsLinearLayout extends LinearLayout {
    private static transient IpChange $ipChange;

    /**
     * Read by index in the constructor, in this array's order: 0 is divider, 1 is showDividers, 2
     * is dividerPadding.
     */
    private static final int[] DIVIDER_ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding,
    };

    private Drawable divider;

    /**
     * Size of the divider.
     */
    private int dividerWidth;

    /**
     * Intrinsic height of the divider, used as its thickness in vertical orientation, while
     * dividerWidth serves horizontal orientation; both are 0 when there is no divider.
     */
    private int dividerHeight;

    /**
     * A flag to control how dividers between the children are shown.
     */
    private int showDividers;

    /**
     * Size of padding on either end of a divider.
     */
    private int dividerPadding;

    /**
     * Only defStyle is read, with no XML attribute set. A missing divider gives null, and a
     * missing showDividers gives 0, which draws no dividers.
     */
    public IcsLinearLayout(Context context, int defStyle) {
        super(context);
        final TypedArray a = context.obtainStyledAttributes(null,
                DIVIDER_ATTRS, defStyle, 0);
        setDividerDrawable(a.getDrawable(0));
        dividerPadding = a.getDimensionPixelSize(2, 0);
        showDividers = a.getInteger(1, 0);
        a.recycle();
    }

    /**
     * Used in horizontal orientation, where dividers are vertical strips. Each strip is drawn at
     * the child's left minus its leftMargin, which is where measureChildWithMargins reserved the
     * divider's width.
     */
    private void drawVerticalDividers(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "76797")) {
            $ipChange.ipc$dispatch("76797", new Object[]{this, canvas});
            return;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    final int left = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, left);
                }
            }
        }

        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            int right;
            if (child == null) {
                right = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                right = child.getRight();
            }
            drawVerticalDivider(canvas, right);
        }
    }

    /**
     * Counterpart for vertical orientation: strips are drawn at the child's top minus its
     * topMargin, the room reserved by dividerHeight.
     */
    private void drawHorizontalDividers(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "76802")) {
            $ipChange.ipc$dispatch("76802", new Object[]{this, canvas});
            return;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChildAt(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    final int top = child.getTop() - lp.topMargin;
                    drawHorizontalDivider(canvas, top);
                }
            }
        }

        if (hasDividerBeforeChildAt(count)) {
            final View child = getChildAt(count - 1);
            int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        if (AndroidInstantRuntime.support($ipChange, "76804")) {
            $ipChange.ipc$dispatch("76804", new Object[]{this, canvas, Integer.valueOf(top)});
            return;
        }
        // Spans the width inside the padding and dividerPadding on both sides. For example, width
        // 300, paddings 10, dividerPadding 8, top 50 and dividerHeight 2 give bounds from 18,50 to
        // 282,52.
        divider.setBounds(getPaddingLeft() + dividerPadding, top,
                getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    private void drawVerticalDivider(Canvas canvas, int left) {
        if (AndroidInstantRuntime.support($ipChange, "76807")) {
            $ipChange.ipc$dispatch("76807", new Object[]{this, canvas, Integer.valueOf(left)});
            return;
        }
        // Runs top to bottom inside the vertical padding and dividerPadding, and is dividerWidth
        // wide starting at left.
        divider.setBounds(left, getPaddingTop() + dividerPadding,
                left + dividerWidth, getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }


    /**
     * Determines whether a divider should be drawn before the child view
     * at <code>childIndex</code>; a divider is placed only between children
     * when a visible child precedes it and middle dividers are enabled.
     * Also used to reserve space in
     * {@link
     * #measureChildWithMargins(android.view.View, int, int, int, int) measureChildWithMargins}.
     *
     * @return true if a divider should be drawn before the specified child view
     */
    @Override
    protected boolean hasDividerBeforeChildAt(int childIndex) {
        if (AndroidInstantRuntime.support($ipChange, "76810")) {
            return ((Boolean) $ipChange.ipc$dispatch("76810", new Object[]{this, childIndex})).booleanValue();
        }
        // Example with the middle flag set and children A GONE, B and C visible: index 1 scans
        // only A and returns false, while index 2 finds B and returns true, so the only divider is
        // between B and C.
        if (childIndex == 0 || childIndex == getChildCount() || (showDividers & LinearLayout.SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }

        for (int i = childIndex - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != GONE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reserves room for dividers in the child's margins before measuring it.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        if (AndroidInstantRuntime.support($ipChange, "76811")) {
            $ipChange.ipc$dispatch("76811", new Object[]{this, child, Integer.valueOf(parentWidthMeasureSpec), Integer.valueOf(widthUsed), Integer.valueOf(parentHeightMeasureSpec), Integer.valueOf(heightUsed)});
            return;
        }
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // The divider size overwrites any margin the child already had and stays on its
        // LayoutParams, so the draw methods read it back as the divider's position.
        if (hasDividerBeforeChildAt(index)) {
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (index == count - 1) {
            if (hasDividerBeforeChildAt(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (AndroidInstantRuntime.support($ipChange, "76814")) {
            $ipChange.ipc$dispatch("76814", new Object[]{this, canvas});
            return;
        }
        // Dividers are painted before super.onDraw runs.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawHorizontalDividers(canvas);
            } else {
                drawVerticalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        if (AndroidInstantRuntime.support($ipChange, "76816")) {
            $ipChange.ipc$dispatch("76816", new Object[]{this, divider});
            return;
        }
        // Passing the same drawable again returns early and keeps the recorded sizes.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        // ViewGroups skip onDraw while willNotDraw is set, so drawing is enabled only when there
        // is a divider. requestLayout re-runs measuring so the reserved margins match the new
        // sizes.
        setWillNotDraw(divider == null);
        requestLayout();
    }
}
