/*
 * Lets one ellipsizing TextView in a horizontal row give up exactly the width the row overflows
 * by, so it truncates while its siblings keep their natural size. onMeasure measures each visible
 * child freely and sums their widths plus horizontal margins. It then caps that one view's max
 * width and lets LinearLayout measure again with the cap in place.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("unused")
public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(Context context) {
        this(context, null);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only a horizontal row with an exact width has a fixed budget to trim against; anything
        // else measures normally.
        if (getOrientation() != HORIZONTAL || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        TextView mEllipsizeView = null;

        boolean hasWeightChild = false;
        int totalWidth = 0;

        int childCount = getChildCount();
        // The loop ends right after a second ellipsizing view or any weighted child is found,
        // since either case means no trim is made.
        for (int i = 0; i < childCount && !hasWeightChild; i ++) {
            View child = getChildAt(i);
            if (child == null || child.getVisibility() == GONE) {
                continue;
            }
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                if (textView.getEllipsize() != null) {
                    if (mEllipsizeView != null) {
                        //only support layout one ellipsized view!
                        hasWeightChild = true;
                    } else {
                        mEllipsizeView = textView;
                        // Clearing any cap left from an earlier pass lets this pass measure the
                        // view at its full natural width.
                        textView.setMaxWidth(Integer.MAX_VALUE);
                    }
                }
            }
            LinearLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.weight > 0) {
                hasWeightChild = true;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            totalWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }

        // With no ellipsizing view, or nothing measured, there is nothing to trim.
        if (mEllipsizeView == null || totalWidth == 0) {
            hasWeightChild = true;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (!hasWeightChild && totalWidth > widthSize) {
            // Example: width 300, total 360 and the view measured at 150 give a cap of 150 - 60 =
            // 90; a negative result is clamped to 0.
            int mWidth = mEllipsizeView.getMeasuredWidth() - (totalWidth - widthSize);
            mEllipsizeView.setMaxWidth(mWidth >= 0 ? mWidth : 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
