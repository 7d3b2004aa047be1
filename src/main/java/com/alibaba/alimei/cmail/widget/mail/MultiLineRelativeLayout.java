/*
 * Lays out its children left to right in rows, adding spacing from the horizontalSpacing and
 * verticalSpacing attributes to child margins once inflation ends. On each layout pass,
 * RelativeLayout first places the children. layoutInLines then writes row-based RelativeLayout
 * rules into every child's params, and onLayout finally positions each visible child by hand,
 * starting a new row when the width runs out. In single-line mode, children from the first one
 * that misses the first row onward become GONE, and hiddenViews keeps their earlier visibility for
 * restoring. Removing children triggers the same reflow.
 */
package com.alibaba.alimei.cmail.widget.mail;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;

import com.pnf.dex2jar5;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 多行的RelativeLayout
 */
public class MultiLineRelativeLayout extends RelativeLayout {
    /**
     * obtainStyledAttributes reports positions in this array, so readAttributes maps each position
     * back through it to get the attribute id.
     */
    private static final int[] SPACING_ATTRS = new int[]{
            android.R.attr.horizontalSpacing,
            android.R.attr.verticalSpacing
    };

    /**
     * Zero means unset: the setters accept only the first positive value, so a spacing cannot be
     * changed after that.
     */
    private int horizontalSpacing = 0, verticalSpacing = 0;

    /**
     * Layout mode: single line or default
     */
    enum LayoutMode {
        SINGLE_LINE, DEFAULT
    }

    private LayoutMode layoutMode = LayoutMode.DEFAULT;
    /**
     * Null while nothing is hidden; otherwise maps each child hidden by hideSecondLineViews to the
     * visibility it had before.
     */
    private HashMap<View, Integer> hiddenViews;

    public MultiLineRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MultiLineRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * The -1 default for a value that is not a dimension is ignored by the setters, since they
     * take only positive values, so that spacing stays 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, SPACING_ATTRS);
            int array_length = typedArray.getIndexCount();
            int index = 0, attr, attrId;
            for (; index < array_length; index++) {
                attr = typedArray.getIndex(index);
                attrId = SPACING_ATTRS[attr];
                switch (attrId) {
                    case android.R.attr.verticalSpacing:
                        setVerticalSpacing(typedArray.getDimensionPixelSize(attr, -1));
                        break;
                    case android.R.attr.horizontalSpacing:
                        setHorizonalSpacing(typedArray.getDimensionPixelSize(attr, -1));
                        break;
                }
            }
            typedArray.recycle();
        }
    }

    /**
     * Runs once after inflation, so only children from XML get the spacing. With three children,
     * horizontalSpacing 8 and verticalSpacing 4, every rightMargin grows by 8, the first two get
     * bottomMargin 4, and the last keeps its own.
     */
    @Override
    protected void onFinishInflate() {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        super.onFinishInflate();
        // add margin to childs
        int count = this.getChildCount();
        View child_view;
        RelativeLayout.LayoutParams params;
        for (int index = 0; index < count; index++) {
            child_view = getChildAt(index);
            params = (LayoutParams) child_view.getLayoutParams();
            if (null == params) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                child_view.setLayoutParams(params);
            }

            // The horizontal gap is added to the XML margin, while bottomMargin below replaces it.
            params.rightMargin += this.horizontalSpacing;
            if (index + 1 < count) {
                // except last item
                params.bottomMargin = this.verticalSpacing;
            }
        } // end for

    }

    /**
     * Margins already set in onFinishInflate are not updated, and no new layout is requested.
     */
    public void setHorizonalSpacing(int space) {
        if (space > 0) {
            if (this.horizontalSpacing == 0) {
                this.horizontalSpacing = space;
            }
        }
    }

    public void setVerticalSpacing(int space) {
        if (space > 0) {
            if (this.verticalSpacing == 0){
                this.verticalSpacing = space;
            }
        }
    }

    private boolean isSingleLine() {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        if (LayoutMode.SINGLE_LINE == layoutMode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The early return keeps a second hide pass from saving GONE as the earlier visibility of
     * views that are already hidden. Views are hidden or restored before the rows are rebuilt, and
     * the mode is stored last.
     */
    private void setLayoutMode(LayoutMode mode) {
        if (mode == this.layoutMode) {
            return;
        }

        if (LayoutMode.SINGLE_LINE == mode) {
            hideSecondLineViews();
        } else {
            restoreHiddenViews();
        }

        layoutInLines(true);

        this.layoutMode = mode;
    }

    /**
     * Drops the map without touching any visibility, so callers that need the old values back must
     * restore first.
     */
    private void clearHiddenViews() {
        if (hiddenViews != null) {
            hiddenViews.clear();
            hiddenViews = null;
        }
    }

    /**
     * get View, from first view of second line Any view is not in the first line,
     * return -1 represent that it does not have two line views
     */
    private int getSecondLineFrom() {
        // Measures with spec 0 (unspecified mode), then subtracts each child's measured width plus
        // side margins from the last laid-out width inside the padding. It returns the first index
        // that no longer fits and does not check visibility. Example: width 300 with padding 10 on
        // each side leaves 280; children of 100 leave 180, then 80, so index 2 is returned.
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        int count = this.getChildCount();
        if (count == 0) {
            return -1;
        }

        this.measure(0, 0);
        int layoutWidth = this.getWidth() - getPaddingLeft() - getPaddingRight() + 0;
        View view = null;
        LayoutParams params = null;
        int view_length = 0;
        for (int index = 0; index < count; index++) {
            view = getChildAt(index);
            view.measure(0, 0);

            params = (LayoutParams) view.getLayoutParams();

            view_length = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            if (layoutWidth < view_length) {
                return index;
            } else {
                layoutWidth -= view_length;
            }
        }
        return -1;
    }

    @Override
    public void removeView(View view) {
        if (view != null) {
            super.removeView(view);
            this.reflowChildren();
        }
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        this.reflowChildren();
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        this.reflowChildren();
    }

    /**
     * Restoring before hiding recomputes the cutoff, so views that fit on the first row again
     * become visible.
     */
    private void reflowChildren() {
        if (isSingleLine()) {
            restoreHiddenViews();
            hideSecondLineViews();
        }

        this.layoutInLines(true);
    }

    private void restoreHiddenViews() {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        if (hiddenViews != null) {
            Iterator<View> keys = hiddenViews.keySet().iterator();
            View view = null;
            while (keys.hasNext()) {
                view = keys.next();
                view.setVisibility(hiddenViews.get(view));
            }
            clearHiddenViews();
        }
    }

    /**
     * Every child from the cutoff to the end is recorded with its current visibility and set to
     * GONE. When all children fit, nothing is hidden and the map stays null.
     */
    private void hideSecondLineViews() {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        clearHiddenViews();
        int from = getSecondLineFrom();
        if (from >= 0) {
            hiddenViews = new HashMap<View, Integer>();
            int childCount = this.getChildCount();
            View child = null;
            for (int index = from; index < childCount; index++) {
                child = getChildAt(index);
                hiddenViews.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Packs measured widths plus margins greedily into rows of the inner width and turns each
     * child's position into rules. addRule with -1 sets a rule and with 0 clears it, and rules not
     * named in a pass keep earlier values. When needMeasure is true, the layout is measured again
     * first.
     */
    private void layoutInLines(boolean needMeasure) {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        int count = this.getChildCount();
        if (count == 0) {
            return;
        }

        new StringBuilder().append("count = ").append(this.getChildCount());

        if (needMeasure) {
            this.measure(0, 0);
        }

        // line counts rows from -1. linePreLineEnd stays -1 until the first wrap, then holds 1
        // after a normal wrap or 0 after a view that filled a row alone.
        int line = -1, linePreLineEnd = -1;
        // When the inner width is not positive, for example before the first layout, no rules are
        // written.
        int parentWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight() + 0;
        if (parentWidth > 0) {
            int currentLeft = parentWidth;
            View view = null;
            LayoutParams params = null;
            int view_length = 0;
            int index = 0;
            int count2 = this.getChildCount();
            // preLineEnd is the 0-based position of the latest view in its row, or -1 after a view
            // that filled a row alone.
            int preLineEnd = -1;
            for (; index < count2; index++) {
                view = getChildAt(index);
                params = (LayoutParams) view.getLayoutParams();

                view_length = view.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                // A view that does not fit starts a new row at the left edge. Example: with an
                // inner width of 280 and three views of 100, the first two leave 80. The third
                // wraps with preLineEnd 1, so index - preLineEnd - 1 is child 0 and the third view
                // goes BELOW it.
                if (currentLeft < view_length) {
                    if (linePreLineEnd == -1) {
                        // no line break yet
                        if (line == -1) { // first
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                        } else { // first in new line
                            View preLineLastView = getChildAt(index - preLineEnd - 1);
                            params.addRule(RelativeLayout.BELOW, preLineLastView.getId());
                        }
                    } else {
                        View lastLineLastView = getChildAt(index - preLineEnd - 1);
                        params.addRule(RelativeLayout.BELOW, lastLineLastView.getId());
                    }
                    // the view alone fills a whole line
                    if (view_length >= parentWidth) {
                        // Line is bumped twice, so a view at least as wide as the row takes a row
                        // of its own and the next row starts empty.
                        currentLeft = parentWidth;
                        preLineEnd = -1;
                        line++;
                    } else {
                        currentLeft = parentWidth - view_length;
                        preLineEnd = 0;
                    }
                    linePreLineEnd = preLineEnd + 1;
                    line++;
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                } else {
                    if (linePreLineEnd == -1) {
                        // no line break yet
                        if (line == -1) { // first
                            line = 0;
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                        } else { // next to the previous view in the first line
                            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                            View preLineLastView = getChildAt(index - 1);
                            params.addRule(RelativeLayout.RIGHT_OF, preLineLastView.getId());
                        }
                    } else {
                        // in middle
                        if (preLineEnd == -1) {
                            // After a view that filled a row alone, the next view starts at the
                            // left edge below it, because linePreLineEnd is 0 and the anchor is
                            // index - 1.
                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                            View lastLineLastView = getChildAt(index - linePreLineEnd - 1);
                            params.addRule(RelativeLayout.BELOW, lastLineLastView.getId());
                        } else {
                            // Continuing the example, a fourth view of 100 goes RIGHT_OF child 2
                            // and BELOW child 1, which is index - preLineEnd - 2.
                            View preLineLastView = getChildAt(index - 1);
                            View lastLineLastView = getChildAt(index - preLineEnd - 2);
                            params.addRule(RelativeLayout.RIGHT_OF, preLineLastView.getId());
                            params.addRule(RelativeLayout.BELOW, lastLineLastView.getId());
                        }
                    } // end linePreLineEnd is -1
                    preLineEnd++;
                    currentLeft -= view_length;
                } // end currentLeft is enough

                // For an AutoCompleteTextView, ALIGN_PARENT_TOP is cleared on rows after the
                // first. ALIGN_PARENT_LEFT is set when it starts a row and cleared when it follows
                // another view, and RIGHT_OF is cleared when it fills a row alone.
                if (view instanceof AutoCompleteTextView) {
                    if (line > 0) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    } else if (preLineEnd == 0) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    }

                    if (preLineEnd > 0) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    } else if (preLineEnd == 0) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    } else {
                        params.addRule(RelativeLayout.RIGHT_OF, 0);
                    }
                }
            }
        }

    }

    /**
     * The rules are rebuilt without measuring again, and in single-line mode the hidden set is
     * recomputed. The loop then sets each visible child's bounds directly, using the sizes
     * super.onLayout just gave it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        super.onLayout(changed, left, top, right, bottom);
        layoutInLines(false);

        if (isSingleLine()) {
            restoreHiddenViews();
            hideSecondLineViews();
        }

        final int layout_x = getPaddingLeft();
        final int layout_y = getPaddingTop();
        int cur_x = layout_x, cur_y = layout_y;

        int height_current_line = 0;
        View childView = null;
        LayoutParams childParams = null;
        int view_width = 0, view_height = 0;
        int count = this.getChildCount();
        for (int index = 0; index < count; index++) {
            childView = getChildAt(index);
            if (View.GONE != childView.getVisibility()) {
                childParams = (LayoutParams) childView.getLayoutParams();

                view_width = childView.getWidth() + childParams.leftMargin + childParams.rightMargin;
                view_height = childView.getHeight() + childParams.bottomMargin + childParams.topMargin;

                // is out of parent width
                if (cur_x + (view_width) > getWidth()) {
                    // The wrap test compares against the full width, right padding included.
                    // Example: with width 300, paddingLeft 10 and children 120 wide, the second
                    // child ends at 250 and fits; the third would reach 370, so it moves to x 10
                    // one row lower.
                    cur_x = getPaddingLeft();   // reset to start left position
                    cur_y += height_current_line;       // increase top by complete line height
                    height_current_line = 0;
                }

                if (childView instanceof AutoCompleteTextView) {
                    // An AutoCompleteTextView is stretched to the layout's right edge, so the
                    // input fills the rest of its line.
                    childView.layout(cur_x + childParams.leftMargin,
                            cur_y + childParams.topMargin, right - left,
                            cur_y + childParams.topMargin + childView.getHeight());
                } else {
                    childView.layout(cur_x + childParams.leftMargin,
                            cur_y + childParams.topMargin,
                            cur_x + childParams.leftMargin + childView.getWidth(),
                            cur_y + childParams.topMargin + childView.getHeight());
                }

                cur_x += view_width;
                // Row height is the tallest child plus its vertical margins, and it is added to
                // cur_y at the next wrap.
                if (view_height > height_current_line) {
                    height_current_line = view_height;
                }
            } // end if
        } // end for

    }

    /**
     * Each child's current pixel width and height are passed unchanged as measure spec values, and
     * then RelativeLayout measures with the real specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        dex2jar5.record(dex2jar5.check() ? 1 : 0);
        int count = this.getChildCount();
        int width, height;
        View view = null;
        for (int index = 0; index < count; index++) {
            view = getChildAt(index);
            width = (view.getWidth());
            height = view.getHeight();
            view.measure(width, height);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
