package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A horizontal LinearLayout for one line of labels (source, time, marks...).
 * <p>
 * One child may be set as the forced one ({@link #setForceShowChild(View)}): it always gets its
 * full width. The other children share what is left in their order: the first that does not fit
 * is squeezed into the space left (a TextView ellipsizes), and those after it are measured to
 * zero width so they are not drawn. {@link #findAndSetForceHideChild()} applies a new choice.
 * Visibility of the children is left untouched.
 */
public class PriorityLinearLayout extends LinearLayout {

    /** A child given less than this many pixels is hidden rather than squeezed. */
    private static final int MIN_SQUEEZED_WIDTH = 24;

    /** Children that keep their full width, in priority order. */
    private final java.util.List<View> forceShowChildren = new java.util.ArrayList<>();

    public PriorityLinearLayout(Context context) {
        this(context, null);
    }

    public PriorityLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The children that keep their full width (the first ones first when even they do not fit);
     * none (or null) gives priority by order alone.
     */
    public void setForceShowChild(@Nullable View... children) {
        forceShowChildren.clear();
        if (children == null) {
            return;
        }
        for (View child : children) {
            if (child != null && child.getParent() == this && !forceShowChildren.contains(child)) {
                forceShowChildren.add(child);
            }
        }
    }

    /** Works out again which children are squeezed or hidden, after the content changed. */
    public void findAndSetForceHideChild() {
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() != HORIZONTAL
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            return;
        }
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childHeightSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()),
                MeasureSpec.AT_MOST);
        int used = 0;
        java.util.List<View> forcedList = new java.util.ArrayList<>();
        for (View forced : forceShowChildren) {
            if (forced.getParent() != this || forced.getVisibility() == GONE) {
                continue;
            }
            forcedList.add(forced);
            LayoutParams lp = (LayoutParams) forced.getLayoutParams();
            int need = forced.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int left = Math.max(0, available - used);
            if (need > left) {
                forced.measure(MeasureSpec.makeMeasureSpec(
                        Math.max(0, left - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY),
                        childHeightSpec);
                need = left;
            }
            used += need;
        }
        boolean overflow = false;
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (forcedList.contains(child) || child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int margins = lp.leftMargin + lp.rightMargin;
            if (overflow) {
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), childHeightSpec);
                continue;
            }
            int need = child.getMeasuredWidth() + margins;
            if (used + need <= available) {
                used += need;
                continue;
            }
            overflow = true;
            int left = available - used - margins;
            int width = left >= MIN_SQUEEZED_WIDTH ? left : 0;
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            used += width > 0 ? width + margins : 0;
        }
        if (overflow) {
            setMeasuredDimension(resolveSize(used + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    getMeasuredHeight());
        }
    }
}
