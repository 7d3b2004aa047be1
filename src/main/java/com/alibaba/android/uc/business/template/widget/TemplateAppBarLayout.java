/*
 * A custom AppBarLayout whose default CoordinatorLayout behavior slows how fast the bar comes back
 * while an AbsPullToRefreshView drags downward. While the bar is partly off the top, each such
 * downward nested pre-scroll moves it down by at most one pixel and reports only that pixel as
 * consumed. The rest of the drag is left to the scrolling view, and every other scroll goes to the
 * stock AppBarLayout behavior.
 */
package com.alibaba.android.uc.business.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshView;
import com.google.android.material.appbar.AppBarLayout;

/**
 *
 * 模板专用的AppBarLayout，要和{@link AbsPullToRefreshView}配合使用；
 */
@CoordinatorLayout.DefaultBehavior(TemplateAppBarLayout.TemplateBehavior.class)
public class TemplateAppBarLayout extends AppBarLayout {

    public TemplateAppBarLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public static class TemplateBehavior extends Behavior {

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                                       int dx, int dy, int[] consumed, int type) {
            // dy < 0 is a downward drag, and a negative top means the bar is still partly hidden;
            // only this case is throttled.
            if (target instanceof AbsPullToRefreshView && dy < 0
                    && child.getTop() < 0) {
                //下拉列表时，每次只把AppBarLayout向下移动1个像素
                int topBottomOffsetForScrollingSibling = getTopAndBottomOffset();//当前的偏移量
                int min = -child.getTotalScrollRange();//最大的偏移量

                //计算下一个偏移量
                int offsetDelta = topBottomOffsetForScrollingSibling + 1;

                //若min==0，偏移量保持不变
                final int newOffset;
                // With no scroll range the bar cannot move, so nothing is consumed.
                if (min == 0) {
                    newOffset = topBottomOffsetForScrollingSibling;
                } else if (topBottomOffsetForScrollingSibling >= min && topBottomOffsetForScrollingSibling <= 0) {
                    // Example: offset -100 with a range of 150 gives min -150 and a delta of -99,
                    // which the clamp keeps; consumedY becomes -100 - (-99) = -1.
                    newOffset = MathUtils.clamp(offsetDelta, min, 0);
                } else {
                    newOffset = topBottomOffsetForScrollingSibling;
                }

                final int consumedY;
                if (topBottomOffsetForScrollingSibling != newOffset) {
                    setTopAndBottomOffset(newOffset);
                    consumedY = topBottomOffsetForScrollingSibling - newOffset;
                } else {
                    consumedY = 0;
                }
                // Only this pixel is consumed; the remainder of dy stays with the target view,
                // which keeps scrolling.
                consumed[1] = consumedY;
            } else {
                super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
            }
        }
    }

}
