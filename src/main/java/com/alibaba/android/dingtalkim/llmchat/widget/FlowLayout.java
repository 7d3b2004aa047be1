/*
 * Places visible children left to right and starts a new row when the next child would run past
 * the content width, the way text wraps. onMeasure and onLayout walk the children with the same
 * running-width test, so rows break at the same children. onMeasure works out this view's size,
 * and onLayout then positions each child from its measured size. The gaps between children and
 * between rows are 8 dp, set by every constructor.
 */
package com.alibaba.android.dingtalkim.llmchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局容器，子 View 超出宽度后自动换行（类似 Flexbox flex-wrap）
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing = 8;  // 水平间距(px)
    private int verticalSpacing = 8;    // 垂直间距(px)

    public FlowLayout(Context context) {
        super(context);
        initSpacing();
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpacing();
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSpacing();
    }

    private void initSpacing() {
        // Converts 8 dp to whole pixels, truncating, and replaces the field defaults; at density
        // 2.75 both gaps become 22 px.
        float density = getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int lineWidth = 0;
        int maxLineWidth = 0;
        int lineHeight = 0;
        int totalHeight = getPaddingTop() + getPaddingBottom();

        int availableWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // measureChild takes this view's padding off the spec before applying the child's own
            // layout params.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // lineWidth already includes the gap after the previous child. With 300 px available
            // and 22 px gaps, two 100 px children bring lineWidth to 244, and a third would need
            // 344 > 300, so it starts a new row.
            if (lineWidth + childWidth > availableWidth) {
                // 换行
                totalHeight += lineHeight + verticalSpacing;
                lineWidth = childWidth + horizontalSpacing;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth + horizontalSpacing;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }

        // 加上最后一行的高度
        totalHeight += lineHeight;

        // Outside EXACTLY mode, width is the widest line's running width (trailing gap included)
        // plus padding, capped at the spec size.
        int finalWidth = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(maxLineWidth + getPaddingLeft() + getPaddingRight(), maxWidth);
        // Height is always the rows plus the gaps between them plus padding; heightMeasureSpec is
        // used only when measuring the children.
        setMeasuredDimension(finalWidth, totalHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are checked against the width this view was actually laid out at, minus padding.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // childLeft minus the left padding equals onMeasure's lineWidth, gap included, so this
            // is the same wrap test.
            if (childLeft + childWidth - getPaddingLeft() > maxWidth) {
                // 换行
                childLeft = getPaddingLeft();
                childTop += lineHeight + verticalSpacing;
                // Resetting here means the new row's height comes only from its own children.
                lineHeight = 0;
            }

            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);

            childLeft += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
