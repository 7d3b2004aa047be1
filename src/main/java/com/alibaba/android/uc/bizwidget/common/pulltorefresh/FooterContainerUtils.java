/*
 * Builds a two-layer ListView footer: an outer horizontal LinearLayout is added as the list
 * footer, and the real footer view sits inside it. createNormalFooterContainer builds the outer
 * layer, whose measured height stretches to fill the list's empty space when the list has fewer
 * than eight rows. addNormalFooter attaches both layers again, removing earlier attachments first
 * so neither view is added while it still has a parent.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.framework.ui.widget.listview.ListViewEx;

public class FooterContainerUtils {
    public static void addNormalFooter(ViewGroup firstContainer, ListViewEx mListView, View realFooter, int footerHeight) {
        // An already attached container is removed from the list first so it is not added as a
        // footer twice.
        if (firstContainer.getParent() != null) {
            mListView.removeFooterView(firstContainer);
        }
        if (realFooter.getParent() != null) {
            // The real footer is detached from the container before being re-added to it.
            firstContainer.removeView(realFooter);
        }
        mListView.addFooterView(firstContainer);
        firstContainer.addView(realFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerHeight));
    }

    public static LinearLayout createNormalFooterContainer(Context mContext, final AbsListView absListView, final int mDefaultFooterHeight) {
        LinearLayout container = new LinearLayout(mContext) {

            // With few items the footer fills the space left below the list children.
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int normalFooterHeight;
                // Only lists with fewer than eight rows stretch the footer, and longer lists use
                // the default height.
                if (absListView.getCount() < 8) {
                    int childrenHeight = 0;
                    // The loop skips the last child, summing the heights of all others.
                    for (int i = 0; i < absListView.getChildCount() - 1; i++) {
                        childrenHeight += absListView.getChildAt(i).getMeasuredHeight();
                    }
                    // With 1000 pixels available, two counted children of 300 each and a default
                    // of 120, the footer becomes max(400, 120) = 400, so it fills the gap below
                    // the rows.
                    normalFooterHeight = Math.max(View.MeasureSpec.getSize(heightMeasureSpec) - childrenHeight, mDefaultFooterHeight);
                } else {
                    normalFooterHeight = mDefaultFooterHeight;
                }
                // 1073741824 is MeasureSpec.EXACTLY, which forces the container to the computed
                // height.
                super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(normalFooterHeight, 1073741824));
            }
        };
        container.setOrientation(0);
        container.setBackgroundColor(0);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return container;
    }
}
