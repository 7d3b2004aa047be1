/*
 * Places the child views that an adapter supplies in rows, left to right, and wraps to a new row
 * when the next view would pass the inner width. Views on rows beyond maxLines are hidden.
 * reloadViews replaces all children from the adapter. onMeasure then wraps them once to count
 * every row into lineCount and to size the widget from the rows it shows. onLayout repeats the
 * same wrapping on the final width, positions the shown views, parks the rest, stores shownCount
 * and tells the listener.
 */
package com.alibaba.android.search.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays tag views out left to right, wrapping to a new line when a line is full. At most maxLines
 * lines are shown (0 or less: no limit); tags that do not fit are hidden. The tags come from a
 * TagAdapter; after every layout the listener is told how many tags are shown.
 */
public class TagFlowWidget extends ViewGroup {

    /** Supplies the tags: their number, the item behind each and its view. */
    public interface TagAdapter {
        int getCount();

        Object getItem(int position);

        View getView(ViewGroup parent, int position);
    }

    /** Told the number of tags shown after a layout pass. */
    public interface OnLayoutDoneListener {
        void onLayoutDone(int shownCount);
    }

    private TagAdapter adapter;
    private int maxLines;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int shownCount;
    private int lineCount;
    private OnLayoutDoneListener layoutDoneListener;

    public TagFlowWidget(Context context) {
        this(context, null);
    }

    public TagFlowWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default gaps are 8dp in pixels, truncated by the cast: density 2.0 gives 16 and density
        // 1.5 gives 12. setSpacing takes raw pixels instead.
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        reloadViews();
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    /** Rebuilds the tag views from the adapter. */
    public void reloadViews() {
        // Old views go first, so calling this again never appends a second copy of the tags; with
        // a null adapter the widget ends up empty.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(this, i));
            }
        }
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        // An unchanged value skips the extra measure and layout pass.
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            requestLayout();
        }
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    public void setOnLayoutDoneListener(OnLayoutDoneListener listener) {
        layoutDoneListener = listener;
    }

    /** Tags shown by the last layout. */
    public int getShownCount() {
        return shownCount;
    }

    /** Lines all tags need at the last measured width, whatever maxLines is. */
    public int getLineCount() {
        return lineCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // This is the inner width that rows must fit in. An UNSPECIFIED width means no limit, so
        // every tag lands on one row. Padding wider than the size makes this negative, which the
        // uses below clamp to 0.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int maxLineWidth = 0;
        int shownHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is measured with at most the inner width and any height it wants.
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A tag wider than a row counts as exactly the row width, so it fills a row by itself.
            int childWidth = Math.min(child.getMeasuredWidth(), Math.max(available, 0));
            int childHeight = child.getMeasuredHeight();
            // The first tag opens row 1; a later tag opens a new row when it plus one gap would
            // overflow. Example: available 300, gap 16, row so far 200, tag 90 gives 200 + 16 + 90
            // = 306 > 300, so the tag starts the next row with width 90.
            if (lines == 0 || lineWidth + horizontalSpacing + childWidth > available) {
                if (lines > 0) {
                    // The finished row's height and one vertical gap are added only when another
                    // row follows, so no gap trails the last row.
                    height += lineHeight + verticalSpacing;
                }
                lines++;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += horizontalSpacing + childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // Only rows within the cap feed the width and height. Rows past it are still counted,
            // which is why lineCount can exceed maxLines. shownHeight stops growing once the first
            // hidden row starts.
            if (maxLines <= 0 || lines <= maxLines) {
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                shownHeight = height + lineHeight;
            }
        }
        lineCount = lines;
        // EXACTLY keeps the given width. Otherwise the width is the widest shown row plus padding,
        // capped by the given size under AT_MOST. Example: AT_MOST 400, widest row 250 and padding
        // 10 on each side give 270.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxLineWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        // resolveSize keeps the shown height unless the height spec is EXACTLY or a smaller
        // AT_MOST.
        int measuredHeight = resolveSize(shownHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = Math.min(child.getMeasuredWidth(), Math.max(available, 0));
            int childHeight = child.getMeasuredHeight();
            // This is the same test as in onMeasure: x minus the left padding equals the row width
            // so far plus one trailing gap.
            if (lines == 0 || x - getPaddingLeft() + childWidth > available) {
                if (lines > 0) {
                    y += lineHeight + verticalSpacing;
                }
                lines++;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            // Tags past the cap stay among the children but get empty bounds and become invisible.
            // A later layout that fits them sets them visible again.
            if (maxLines > 0 && lines > maxLines) {
                child.layout(0, 0, 0, 0);
                child.setVisibility(View.INVISIBLE);
                continue;
            }
            child.setVisibility(View.VISIBLE);
            // Tags on one row share the same top, so shorter ones sit at the top rather than
            // centred.
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
            shown++;
        }
        // Stored before the listener runs, so getShownCount inside the callback already returns
        // the new value.
        shownCount = shown;
        if (layoutDoneListener != null) {
            layoutDoneListener.onLayoutDone(shown);
        }
    }
}
