/*
 * Lays children out in rows from left to right, starting a new row when the next child would not
 * fit the content width. onMeasure does the wrapping only when the width spec is EXACTLY. It
 * records the index of each row's last child in lineEnds and keeps the tallest child's height as
 * one row height shared by every row. onLayout reads those two values to place each row and shifts
 * the row for middle or right alignment. The spacing setters only store their value, so a change
 * shows on the next measure and layout pass.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 一个类似FlowLayout的容器，默认从左至右排列.
 */

public class AutoNextLineLayout extends ViewGroup{
    private static transient IpChange $ipChange;

    public static enum HorizontalForce {
        left,
        middle,
        right,
    }

    /**
     * Set to left by the constructor; setHorizontalForce changes it and requests layout.
     */
    private HorizontalForce horizontalForce;
    /**
     * 水平间距
     */
    private int horizontalSpace = 0;
    /**
     * 垂直间距
     */
    private int verticalSpace = 0;

    /**
     * 每一行中最后一个子元素在所有子元素中的下标.
     */
    private List<Integer> lineEnds = new ArrayList<>();

    /**
     * 每个子元素高度不一样时，行高是其中的最大高.
     */
    private int rowHeight;


    public AutoNextLineLayout(Context context) {
        super(context);
        this.horizontalForce = HorizontalForce.left;
    }

    /**
     * Places one child, with l already holding the row's alignment shift. Left adds the left and
     * top padding. Right adds the top padding and subtracts the right padding from l. Middle adds
     * only the top padding.
     */
    private void layoutChild(View subView, int l, int t, int measuredWidth, int measuredHeight) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92728")) {
            ipChange.ipc$dispatch("92728", new Object[]{this, subView, Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(measuredWidth), Integer.valueOf(measuredHeight)});
            return;
        }
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        switch (horizontalForce) {
            case left:
                int leftBase = paddingLeft + l;
                int topBase = paddingTop + t;
                int rightBase = leftBase + measuredWidth;
                int bottomBase = topBase + measuredHeight;
                subView.layout(leftBase, topBase, rightBase, bottomBase);
                break;
            case right:
                int leftShift = paddingTop + t;
                subView.layout(l - paddingRight, leftShift, l + measuredWidth - paddingRight,
                        leftShift + measuredHeight);
                break;

            case middle:
                subView.layout(l, paddingTop + t, l + measuredWidth,
                        paddingTop + t + measuredHeight);
                break;

            default:
                AssertUtil.fail();
                break;

        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92726")) {
            ipChange.ipc$dispatch("92726", new Object[]{this, Boolean.valueOf(changed), Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)});
            return;
        }

        // Stays empty until an EXACTLY-width measure has filled it, so no child is placed before
        // then.
        if (lineEnds.isEmpty()) {
            return;
        }

        // Each row runs from the child after the previous row's end to this row's recorded end.
        for (int line = 0, lineSize = lineEnds.size(); line < lineSize; line++) {
            int start = 0;
            if (line != 0) {
                start = lineEnds.get(line - 1) + 1;
            }
            int end = lineEnds.get(line);
            // Row width is the children's widths plus the gaps between them; widths 100 and 50
            // with a gap of 10 give 110 + 60 - 10 = 160.
            int space = 0;
            for (int i = start; i <= end; i++) {
                space += getChildAt(i).getMeasuredWidth() + horizontalSpace;
            }
            space -= horizontalSpace;
            int shift = 0;
            int width = getMeasuredWidth();
            // With a measured width of 400 and a row of 160, middle shifts by 120 and right by
            // 240. A row at least as wide as the view is not shifted.
            if (space < width) {
                if (HorizontalForce.middle == horizontalForce) {
                    shift = (width - space) / 2;
                } else if (HorizontalForce.right == horizontalForce) {
                    shift = width - space;
                }
            }
            int offset = 0;
            for (int i = start; i <= end; i++) {
                View subView = getChildAt(i);
                // Every row takes the same height, so row 2 with rowHeight 40 and verticalSpace 8
                // starts at 96 before padding.
                layoutChild(subView, offset + shift, line * (rowHeight + verticalSpace), subView.getMeasuredWidth(),
                        subView.getMeasuredHeight());
                offset += subView.getMeasuredWidth() + horizontalSpace;
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92727")) {
            ipChange.ipc$dispatch("92727", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }

        // Children are measured first so that each has a measured size before the wrapping below
        // reads it.
        super.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int totalWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = totalWidth - getPaddingLeft() - getPaddingRight();
        // Other width modes fall back to ViewGroup's default measure and leave lineEnds and
        // rowHeight as the last EXACTLY pass left them.
        if (modeWidth == MeasureSpec.EXACTLY) {
            rowHeight = 0;
            lineEnds.clear();
            int lineAccumulateWidth = 0;
            for (int childIndex = 0, childCount = getChildCount(); childIndex < childCount; childIndex++) {
                View subView = getChildAt(childIndex);
                int width = subView.getMeasuredWidth();
                int height = subView.getMeasuredHeight();
                // A child wider than the content is remeasured with an AT_MOST spec of totalWidth
                // and counted as contentWidth. This means the first child can never overflow,
                // which keeps the index check below true.
                if (width > contentWidth) {
                    super.measureChild(subView,
                            MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.AT_MOST),
                            heightMeasureSpec);
                    width = contentWidth;
                    height = subView.getMeasuredHeight();
                }

                // With contentWidth 300 and gap 10, widths 150 and 150 fill the row exactly (150,
                // then 160 + 140 = 300), so child 1 ends it and the count resets to 0. Widths 150
                // and 160 overflow (160 + 160 = 320), so child 0 ends the row and child 1 starts
                // the next with 170.
                int newLineWidth = lineAccumulateWidth + width;
                if (newLineWidth >= contentWidth) {
                    if (newLineWidth > contentWidth) {
                        AssertUtil.mustOk((childIndex - 1) >= 0);
                        lineEnds.add(childIndex - 1);
                        lineAccumulateWidth = width + horizontalSpace;
                    } else {
                        lineEnds.add(childIndex);
                        lineAccumulateWidth = 0;
                    }
                } else {
                    lineAccumulateWidth = newLineWidth + horizontalSpace;
                }
                // One height for all rows: the tallest child anywhere in the layout.
                rowHeight = Math.max(rowHeight, height);
            }

            // The last child closes the final row unless an exact fit already closed it.
            int trailEnd = getChildCount() - 1;
            if (!lineEnds.contains(trailEnd)) {
                lineEnds.add(trailEnd);
            }

            // Three rows with rowHeight 40 and verticalSpace 8 give 120 + 16 = 136, plus top and
            // bottom padding.
            setMeasuredDimension(totalWidth,
                    getPaddingTop() + rowHeight * lineEnds.size() + verticalSpace * (lineEnds.size() - 1)
                            + getPaddingBottom());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHorizontalForce(final HorizontalForce horizontalForce) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92729")) {
            ipChange.ipc$dispatch("92729", new Object[]{this, horizontalForce});
            return;
        }

        this.horizontalForce = horizontalForce;
        requestLayout();
    }

    public void setHorizontalSpace(final int horizontalSpace) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92730")) {
            ipChange.ipc$dispatch("92730", new Object[]{this, Integer.valueOf(horizontalSpace)});
            return;
        }

        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(final int verticalSpace) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92731")) {
            ipChange.ipc$dispatch("92731", new Object[]{this, Integer.valueOf(verticalSpace)});
            return;
        }

        this.verticalSpace = verticalSpace;
    }
}
