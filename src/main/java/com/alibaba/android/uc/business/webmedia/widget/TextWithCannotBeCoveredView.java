/*
 * Horizontal row that keeps its second child fully visible: after the normal measure pass, if both
 * children and their margins would be wider than the width offered, the first child is measured
 * again narrower to fit. The two children are named with setView and should be children of this
 * layout, since their layout params are cast to LinearLayout.LayoutParams.
 */
package com.alibaba.android.uc.business.webmedia.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TextWithCannotBeCoveredView extends LinearLayout {
    private static transient IpChange $ipChange;
    /**
     * The view that is narrowed when space runs out; secondView keeps its measured width.
     */
    private View firstView;
    private View secondView;

    public TextWithCannotBeCoveredView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91975")) {
            change.ipc$dispatch("91975", new Object[] { this, widthMeasureSpec, heightMeasureSpec });
            return;
        }
        // Normal measure first, so both children have measured widths to compare.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //如果第二个View不为空且可见，第一个view超过了父布局宽度时需要重新计算宽度
        if (firstView != null && secondView != null && secondView.getVisibility() != INVISIBLE && secondView.getVisibility() != GONE) {

            int firstWidth = firstView.getMeasuredWidth();
            LayoutParams layoutParamsFirst = (LayoutParams) firstView.getLayoutParams();
            LayoutParams layoutParamsSecond = (LayoutParams) secondView.getLayoutParams();

            int secondWidth = secondView.getMeasuredWidth();
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Horizontal margins of both children added together.
            int jianju = layoutParamsFirst.leftMargin + layoutParamsFirst.rightMargin + layoutParamsSecond.rightMargin + layoutParamsSecond.leftMargin;
            //如果超过了父布局宽度，则需要重新计算宽度
            if (firstWidth + secondWidth + jianju > parentWidth) {
                //第一个view的宽度设定为总宽度-第二个宽度-间距宽度
                int firstWidthNew = parentWidth - secondWidth - jianju;
                // With parent 300, first 250, second 80 and margins 20, the total 350 exceeds 300,
                // so first is measured exactly 200 wide.
                int exactlyWidth = MeasureSpec.makeMeasureSpec(firstWidthNew, MeasureSpec.EXACTLY);
                firstView.measure(exactlyWidth, heightMeasureSpec);
            }
        }
    }

    /**
     * Takes effect on the next measure; until both are set, onMeasure only does the normal pass.
     */
    public void setView(View firstView, View secondView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91976")) {
            change.ipc$dispatch("91976", new Object[] { this, firstView, secondView });
            return;
        }
        this.firstView = firstView;
        this.secondView = secondView;
    }
}
