/*
 * Arranges children in rows that wrap at the available width and, in collapsed mode, keeps address
 * chips to one row with a "+N" count in the trailing text field. onMeasure decides sizes and, when
 * not expanded, which SingleAddressBar children become GONE, recording the cut in hideStartIndex
 * and writing the hint through setHideTipsCount. onLayout relies on that pass having run: it
 * groups the visible children into rows kept in three parallel lists, then applies container
 * gravity to each row and to the block, and each child's vertical layout_gravity. setIsExpend
 * switches modes by changing visibility, which starts a new measure pass.
 */
package com.alibaba.alimei.cmail.widget.mail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger2;
import unnamed.AppResources;
import unnamed.StringUtils2;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class FlowLayout extends ViewGroup {

    /**
     * Defaults to start-top alignment; LEFT is used below API 14, where START does not exist.
     */
    private int gravity = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Gravity.START
            : Gravity.LEFT) | Gravity.TOP;

    /**
     * lines, lineHeights and lineOffsets are parallel: entry i of each describes the same row, and
     * all three are rebuilt from scratch in every onLayout.
     */
    private final List<List<View>> lines = new ArrayList<List<View>>();

    private final List<Integer> lineHeights = new ArrayList<Integer>();

    private final List<Integer> lineOffsets = new ArrayList<Integer>();

    /**
     * Index of the last child kept in the collapsed row; MAX_VALUE means nothing is cut. onMeasure
     * resets and sets it, and onLayout reads it.
     */
    private int hideStartIndex = Integer.MAX_VALUE;
    private boolean isExpanded;

    public static class LayoutParams extends MarginLayoutParams {

        /**
         * -1 means no per-child gravity, and Gravity.isVertical rejects it, so such children sit
         * at the top of their row.
         */
        public int layoutGravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            final TypedArray a = c
                    .obtainStyledAttributes(attrs, AppResources.StyleableRes.FlowLayout_Layout);

            try {
                // Reads android:layout_gravity through the FlowLayout_Layout styleable; the
                // TypedArray is recycled even if the read throws.
                layoutGravity = a.getInt(AppResources.StyleableRes.FlowLayout_Layout_android_layout_gravity,
                        -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(ViewGroup.LayoutParams params) {
            super(params);
        }

    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        // Default children fill both ways; onLayout later re-measures MATCH_PARENT-height children
        // to their row height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        // Uses the MarginLayoutParams(ViewGroup.LayoutParams) constructor, which copies width and
        // height only, so margins start at 0 and layoutGravity at -1.
        return new LayoutParams(params);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources.StyleableRes.FlowLayout, defStyle, 0);

        try {
            final int index = a.getInt(AppResources.StyleableRes.FlowLayout_android_gravity, -1);
            // Only a positive gravity attribute is applied; a missing attribute (-1) or 0 keeps
            // the START|TOP default.
            if (index > 0) {
                setGravity(index);
            }
        } finally {
            a.recycle();
        }

    }

    /**
     * Reused across onLayout calls: cleared at the start, then replaced by a fresh list whenever a
     * row closes, so rows stored in lines never share a list.
     */
    private List<View> currentLine = new ArrayList<View>();
    boolean measureFlag = true;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width left for children after horizontal padding; every wrap decision in this pass
        // compares against it.
        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();

        int widthSize = availableWidth;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = getPaddingTop() + getPaddingBottom();

        int lineWidth = 0;
        int lineHeight = 0;

        // Stays true until the collapsed row first overflows. The overflowing SingleAddressBar and
        // all later ones are set to GONE in this same pass, as onLayout expects.
        hideStartIndex = Integer.MAX_VALUE;

        boolean reachHideStartIndex = true;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {

            final View child = getChildAt(i);
            // Each pass makes address bars VISIBLE again until the first overflow, which also
            // overrides the GONE set by setIsExpend(false), so bars reappear whenever they now
            // fit.
            if (child instanceof SingleAddressBar) {
                child.setVisibility(reachHideStartIndex ? View.VISIBLE : View.GONE);
            }
            if (child.getVisibility() == View.GONE) {
                // A GONE last child still closes the open row, folding its width and height into
                // the totals.
                if (i == count - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            // Measures with the width and height used so far; the child.measure call further down
            // then replaces that result with specs built from the full available width.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);
            FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child
                    .getLayoutParams();

            // Current Child View need width value.
            int childWidthMode = MeasureSpec.AT_MOST;
            // MATCH_PARENT gets the available width less margins EXACTLY, a fixed width gets
            // lp.width EXACTLY, and WRAP_CONTENT gets the available width less margins as an
            // AT_MOST limit.
            int childWidthSize = availableWidth - lp.leftMargin - lp.rightMargin;

            //  Current Child View need height value.
            int childHeightMode = MeasureSpec.AT_MOST;
            int childHeightSize = heightSize;

            if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthMode = MeasureSpec.EXACTLY;
            } else if (lp.width >= 0) {
                childWidthMode = MeasureSpec.EXACTLY;
                childWidthSize = lp.width;
            }

            // Even though the dynamic width, we need how high the height of the view.
            if (lp.height >= 0) {
                childHeightMode = MeasureSpec.EXACTLY;
                childHeightSize = lp.height;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                childHeightMode = MeasureSpec.UNSPECIFIED;
                childHeightSize = 0;
            }

            // Make sure the child view measure correct, otherwise we can't get correct width,height
            // value.
            child.measure(MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                    MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode));

            final int childWidth = child.getMeasuredWidth()
                    + lp.leftMargin + lp.rightMargin;

            int hintTextWidth = 0;
            View lastChild = getChildAt(getChildCount() - 1);
            // Room for the "+N" hint is reserved only when collapsed, the last child is the text
            // field, and at least one child lies between child i and it.
            if (lastChild instanceof AutoCompleteTextView && i < count - 2) {
                AutoCompleteTextView auto = (AutoCompleteTextView) lastChild;
                if (!isExpanded) {
                    // autoLp holds the hint view's margins; lp keeps the child's own.
                    FlowLayout.LayoutParams autoLp = (FlowLayout.LayoutParams) auto.getLayoutParams();
                    // N is the number of children after i, not counting the text field: with 6
                    // children and i = 2 the hint reads "+3". The width added uses the field's
                    // size from its latest measure, taken before this hint text is applied.
                    auto.setHint(StringUtils2.concat(new String[]{"+", String.valueOf(count - i - 1)}));
                    hintTextWidth = auto.getMeasuredWidth() + autoLp.leftMargin + autoLp.rightMargin;
                }
            }

            boolean isLastChild = i == count - 1;

            // With the hint reserved, a child that fits on its own can still overflow; e.g. 300
            // used + 120 child + 60 hint = 480 > 450 available.
            if (lineWidth + childWidth + hintTextWidth > availableWidth) {
                // 宽度超出单行展示的宽度,即将展开或者折叠
                if (!isExpanded) {
                    // At the first overflow, child i-1 is the last kept, so hideStartIndex = i - 1
                    // and the tip counts children i to count-2. With 6 children overflowing at i =
                    // 3, hideStartIndex is 2 and the hint shows "+2".
                    if (reachHideStartIndex) {
                        hideStartIndex = i - 1;
                        setHideTipsCount(count - i - 1);
                    }
                    reachHideStartIndex = false;
                    // Collapsed overflow leaves lineWidth and lineHeight unchanged, so cut
                    // children add nothing to the measured size; other view types that overflow
                    // stay visible.
                    if (child instanceof SingleAddressBar) {
                        child.setVisibility(View.GONE);
                    }
                } else {
                    // Expanded mode wraps: the open row joins the totals and the child starts a
                    // new row.
                    width = Math.max(width, lineWidth);
                    lineWidth = childWidth;
                    height += lineHeight;
                    lineHeight = child.getMeasuredHeight()
                            + lp.topMargin + lp.bottomMargin;

                }
            } else {
                lineWidth += childWidth;

                lineHeight = Math.max(lineHeight, child.getMeasuredHeight()
                        + lp.topMargin + lp.bottomMargin);
            }

            // The final visible child closes the last row; a GONE final child is handled earlier
            // in the loop.
            if (isLastChild) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight()
                        + lp.topMargin + lp.bottomMargin);
            }

        }

        // No overflow happened, so the hint is cleared and set back to normal weight.
        if (reachHideStartIndex) {
            setHideTipsCount(0);
        }

        // Will take current parameters if we have the exactly width, height the view  can take.
        width += getPaddingLeft() + getPaddingRight();
        // Ensures the height covers at least the last row height tracked in the loop.
        height = Math.max(height, lineHeight);

        // Under EXACTLY the result is widthSize as first set, the spec size less horizontal
        // padding; otherwise the content size plus padding is used and not clamped to the spec.
        if (widthMode != MeasureSpec.EXACTLY) {
            widthSize = width;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            heightSize = height;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Collapsing hides every child except the first and the last; expanding shows all but the
     * last, leaving the last untouched. The GONE changes schedule a new layout, where onMeasure
     * again decides which SingleAddressBar children show.
     */
    public void setIsExpend(boolean isExpend) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        this.isExpanded = isExpend;
        if (!isExpanded) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                if (i > 0) {
                    getChildAt(i).setVisibility(View.GONE);
                }
            }
        } else if (isExpanded) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        invalidate();
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        int heigthMode = MeasureSpec.getMode(parentHeightMeasureSpec);
        // Make sure child's height can wrap content
        if (heigthMode == MeasureSpec.EXACTLY || heigthMode == MeasureSpec.UNSPECIFIED) {
            // EXACTLY and UNSPECIFIED height specs are turned into AT_MOST so the child is not
            // forced to a fixed height.
            parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(parentHeightMeasureSpec, MeasureSpec.AT_MOST);
        }
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        lines.clear();
        lineHeights.clear();
        lineOffsets.clear();

        final int width = getWidth();
        final int height = getHeight();

        float gravityFactor = 0;

        int y = getPaddingTop();
        int lineHeight = 0;
        int lineUsedWidth = 0;

        currentLine.clear();

        // Horizontal factor: 0 for left/start, 0.5 for centre, 1 for right. END masks to RIGHT and
        // START to LEFT. For example, width 500, a row using 300 and centre give an offset of (500
        // - 300) * 0.5 = 100, plus left padding.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                gravityFactor = 0.5f;
                break;
            case Gravity.RIGHT:
                gravityFactor = 1;
                break;
        }

        for (int i = 0; i < getChildCount(); i++) {

            final View child = getChildAt(i);
            final FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();

            final int childWidth = child.getMeasuredWidth()
                    + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            // The collapsed state is reapplied here; measure has already set address bars past
            // hideStartIndex to GONE, so this changes nothing.
            if (child.getVisibility() == GONE || (!isExpanded && i > hideStartIndex && child instanceof SingleAddressBar)) {
                child.setVisibility(GONE);
                continue;
            }

            // Wrapping is checked against getWidth() minus the horizontal padding.
            if (lineUsedWidth + childWidth > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineOffsets.add((int) ((width - lineUsedWidth) * gravityFactor)
                        + getPaddingLeft());

                y += lineHeight;

                lineHeight = 0;
                lineUsedWidth = 0;
                currentLine = new ArrayList<View>();
            }

            lineUsedWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);

            currentLine.add(child);

        }

        // The open row is always stored, so even with no visible children there is one empty row.
        lineHeights.add(lineHeight);
        lines.add(currentLine);
        lineOffsets.add((int) ((width - lineUsedWidth) * gravityFactor)
                + getPaddingLeft());

        y += lineHeight;

        int verticalGravityMargin = 0;

        // y is the total height of all rows. Centre or bottom gravity shifts the whole block, e.g.
        // height 200 and y 120 centred gives 40; the shift is clamped to 0 when the rows are
        // taller than the view.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                verticalGravityMargin = (height - y) / 2;
                break;
            case Gravity.BOTTOM:
                verticalGravityMargin = height - y;
                break;
        }

        verticalGravityMargin = Math.max(verticalGravityMargin, 0);

        final int lineCount = lines.size();

        // Top of the current row, starting at the top padding and advanced by each row height.
        int spx = getPaddingTop();

        for (int i = 0; i < lineCount; i++) {

            lineHeight = lineHeights.get(i);
            currentLine = lines.get(i);

            int left = lineOffsets.get(i);

            final int currentCount = currentLine.size();
            for (int j = 0; j < currentCount; j++) {

                final View child = currentLine.get(j);

                if (child.getVisibility() == GONE) {
                    continue;
                }

                final FlowLayout.LayoutParams lp = (FlowLayout.LayoutParams) child.getLayoutParams();

                // A MATCH_PARENT-height child is re-measured to exactly its row height less its
                // vertical margins, so it fills the row.
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    int childWidthMode = MeasureSpec.AT_MOST;
                    int childWidthSize = lineUsedWidth;

                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        childWidthMode = MeasureSpec.EXACTLY;
                    } else if (lp.width >= 0) {
                        childWidthMode = MeasureSpec.EXACTLY;
                        childWidthSize = lp.width;
                    }

                    // Make sure child's width to wrap content
                    child.measure(
                            MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode),
                            MeasureSpec.makeMeasureSpec(
                                    lineHeight - lp.topMargin - lp.bottomMargin,
                                    MeasureSpec.EXACTLY));
                }

                int childDesiredWidth = child.getMeasuredWidth();
                int childDesiredHeight = child.getMeasuredHeight();

                int gravityMargin = 0;

                int layoutGravity = lp.layoutGravity;

                // Only layout_gravity values exactly equal to CENTER_VERTICAL, CENTER or BOTTOM
                // shift the child; combined values such as TOP|LEFT fall to the default and stay
                // at the top. For example, row 60, child 40 and no margins give a centre offset of
                // 10.
                if (Gravity.isVertical(layoutGravity)) {
                    switch (layoutGravity) {
                        default:
                        case Gravity.TOP:
                            break;
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            gravityMargin = (lineHeight - childDesiredHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            gravityMargin = lineHeight - childDesiredHeight - lp.topMargin - lp.bottomMargin;
                            break;
                    }
                }

                // The container's vertical shift is added to each child's own offset within the
                // row.
                child.layout(
                        left + lp.leftMargin,
                        spx + lp.topMargin + gravityMargin + verticalGravityMargin,
                        left + childDesiredWidth + lp.leftMargin,
                        spx + childDesiredHeight + lp.topMargin + gravityMargin
                                + verticalGravityMargin);

                left += lp.leftMargin + childDesiredWidth + lp.rightMargin;
            }

            spx += lineHeight;
        }

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        // A gravity missing a horizontal part gets START (LEFT below API 14), and one missing a
        // vertical part gets TOP, so the layout switches always find a value. The comparison runs
        // before this filling.
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Gravity.START
                        : Gravity.LEFT;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;
            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }


    /**
     * Acts only when the last child is an AutoCompleteTextView. A count of zero or less clears the
     * hint in normal weight, and a positive count shows "+N" in bold. Exceptions are logged, not
     * rethrown.
     */
    public void setHideTipsCount(int hideTipsCount) {
        dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
        View lastChild = getChildAt(getChildCount() - 1);
        if (lastChild instanceof AutoCompleteTextView) {
            AutoCompleteTextView auto = (AutoCompleteTextView) lastChild;
            try {
                if (hideTipsCount <= 0) {
                    auto.setHint("");
                    auto.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                } else {
                    auto.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                    auto.setHint(StringUtils2.concat(new String[]{"+", String.valueOf(hideTipsCount)}));
                }
            } catch (Exception e) {
                AppLogger2.log("FlowLayout", "setHideTipsCount", e.getMessage());
            }
        }
    }

}
