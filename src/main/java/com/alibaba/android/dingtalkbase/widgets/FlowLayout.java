/*
 * Arranges child views left to right and wraps them onto new lines when the next child would pass
 * the right edge, like words in a paragraph. onMeasure measures every child and then calls
 * computeFlowSize, which works out each visible child's rectangle and stores it as a tag on that
 * child. The same pass returns the total content width and height that onMeasure uses for its own
 * size. onLayout only reads the stored rectangles back, so it relies on a measure pass having run
 * first with the same set of children.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.R;

import java.util.HashMap;
import java.util.Map;

public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width and wrap their height, so on their own they
        // take a whole line.
        return new FlowLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected FlowLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FlowLayout.LayoutParams(p);
    }

    @Override
    public FlowLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Anything with margins is accepted because computeFlowSize casts every child's params to
        // MarginLayoutParams.
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        int flowAvailableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The right padding is taken off here, so flowWidth is the x coordinate a child may not
        // pass, and not the usable width.
        Map<String, Integer> flowSize = computeFlowSize(flowAvailableWidth - getPaddingRight());

        // EXACTLY and UNSPECIFIED both take the spec size as given; only AT_MOST shrinks to the
        // content width.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.UNSPECIFIED) {
            //flow全部填充满父布局了
            width = flowAvailableWidth;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            //flow包裹内容，宽度为所有孩子的宽度和
            width = flowSize.get("allChildWidth");
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            height = flowSize.get("allChildHeight");
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Returns a map with the keys "allChildWidth" and "allChildHeight". It also tags each child
     * with its final position, so it must run before every layout.
     */
    private Map<String, Integer> computeFlowSize(int flowWidth) {
        boolean singleLine = true;

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineMaxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int measureWidth = child.getMeasuredWidth();
            int measureHeight = child.getMeasuredHeight();
            ViewGroup.MarginLayoutParams childLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childAllWidth = measureWidth + childLayoutParams.leftMargin + childLayoutParams.rightMargin;
            int childAllHeight = measureHeight + childLayoutParams.topMargin + childLayoutParams.bottomMargin;
            // A child wider than the whole line, for example one set to MATCH_PARENT, is clamped
            // to the line width. It then sits alone on its line instead of wrapping forever.
            if (childAllWidth > flowWidth - getPaddingLeft()) {
                //childAllWidth是MATCH_PARENT为filla_parent时的宽度，在这里强制用父类的宽度为child宽度
                //真正执行layout的时候，如果childAllwidth还是会超过父类的宽度，就是margin很大
                childAllWidth = flowWidth - getPaddingLeft();
            }
            // Example: flowWidth 300, left padding 10, children 120 wide with no margins. The x
            // position goes 10, then 130, then 250, and 250 + 120 = 370 is more than 300, so the
            // third child starts a new line at x 10.
            if (left + childAllWidth > flowWidth) {
                //换行
                left = getPaddingLeft();
                top = top + lineMaxHeight;
                // The new line's height starts from the child that opened it; the line above is
                // already added to top.
                lineMaxHeight = childAllHeight;
                singleLine = false;
            }
            lineMaxHeight = Math.max(lineMaxHeight, childAllHeight);
            left = left + childAllWidth;
            // The rectangle is in this layout's own coordinates with the margins taken off. It is
            // stored under a key made from the resource id plus the child index, so onLayout must
            // look it up by the same index.
            child.setTag(R.id.flow_tag_child + i, new Rect(left - childAllWidth + childLayoutParams.leftMargin, top + childLayoutParams.topMargin,
                    left - childLayoutParams.rightMargin, top + childAllHeight - childLayoutParams.bottomMargin));
        }

        Map<String, Integer> data = new HashMap<>();
        if (singleLine) {
            // This width includes the left and right padding.
            data.put("allChildWidth", left + getPaddingRight());
        } else {
            // Once any line has wrapped, the content is treated as filling the whole line width.
            data.put("allChildWidth", flowWidth + getPaddingRight());
        }
        data.put("allChildHeight", top + lineMaxHeight + getPaddingBottom());

        return data;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The position comes only from the tag written during measuring; nothing is worked out
            // again here.
            Rect childLayout = (Rect) getChildAt(i).getTag(R.id.flow_tag_child + i);
            child.layout(childLayout.left, childLayout.top, childLayout.right, childLayout.bottom);
        }
    }
}
