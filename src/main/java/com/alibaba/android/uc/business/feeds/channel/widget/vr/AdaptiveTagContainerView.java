/*
 * Lays children out in a horizontal row and sets to GONE every child from the first one that no
 * longer fits the offered width. onMeasure runs the visibility pass only when the measured width
 * or the child count differs from the cached pair, then measures again so hidden children take no
 * space. onLayout zeroes that cache after each layout, and recomputeChildrenVisibility zeroes it
 * and requests a layout to force a new pass.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.vr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class AdaptiveTagContainerView extends LinearLayout {
    private int lastMeasuredWidth = 0;
    private int lastChildCount = 0;

    public AdaptiveTagContainerView(Context context) {
        super(context);
        initOrientation();
    }

    public AdaptiveTagContainerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public AdaptiveTagContainerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    /**
     * A zero or negative content width leaves visibility untouched. Once one child overflows,
     * later children are hidden even if they are small enough to fit. The width offered by the
     * parent counts, not the width of the children shown so far.
     */
    private void layoutChildrenVisibility(int widthMeasureSpec) {
        // An UNSPECIFIED spec carries no usable size, so the width just measured by
        // super.onMeasure is used instead. Example: an EXACTLY spec of 300 with 10 padding on each
        // side gives 280.
        int totalViewWidth = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec)) - getPaddingLeft() - getPaddingRight();
        if (totalViewWidth <= 0) {
            return;
        }

        int childCount = getChildCount();
        int totalChildWidth = 0;

        View child;
        LayoutParams params;
        int childTotalWidth;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            params = (LayoutParams) child.getLayoutParams();
            childTotalWidth = params.leftMargin + params.rightMargin;
            // A parent spec of 0 is UNSPECIFIED with size 0, so each child is measured at its
            // natural width, unconstrained by the row.
            measureChildWithMargins(child, 0, 0, 0, 0);
            // 忽略 child measured height
            childTotalWidth += child.getMeasuredWidth();
            // Example with 280 available and margin-free children of 100, 120 and 90: the totals
            // go 100, then 220, then 310, which exceeds 280, so the third child is hidden.
            if (totalChildWidth + childTotalWidth <= totalViewWidth) {
                if (child.getVisibility() != VISIBLE) {
                    child.setVisibility(VISIBLE);
                }
                totalChildWidth += childTotalWidth;
            } else {
                if (child.getVisibility() != GONE) {
                    child.setVisibility(GONE);
                }
                // skip the rest of childViews
                for (i = i + 1; i < childCount; i++) {
                    child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        child.setVisibility(GONE);
                    }
                }
                break;
            }
        }
    }

    private void initOrientation() {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Zeroing here means the cache only spares repeat measures until the next layout.
        lastMeasuredWidth = 0;
        lastChildCount = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int childCount = getChildCount();
        if (measuredWidth != lastMeasuredWidth || childCount != lastChildCount) {
            //这里需要在测量的时候，对子View进行布局处理
            layoutChildrenVisibility(widthMeasureSpec);
            lastMeasuredWidth = measuredWidth;
            lastChildCount = childCount;
            // Measures again because LinearLayout skips GONE children, while the first result
            // still counted the ones just hidden.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void recomputeChildrenVisibility() {
        lastMeasuredWidth = 0;
        lastChildCount = 0;
        requestLayout();
    }
}
