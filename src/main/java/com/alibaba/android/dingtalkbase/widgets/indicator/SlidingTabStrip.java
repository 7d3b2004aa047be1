/*
 * Shows a row of text tabs whose selection is kept in currentPosition, with no pager behind it.
 * Tabs come from setTabTitles or addTab. refreshSelection recolors every tab and redraws the
 * underline whenever the position or the tabs change. A tap goes through setCurrentItemAndRefresh
 * before both listener methods are called.
 */
package com.alibaba.android.dingtalkbase.widgets.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of text tabs with an underline under the selected one; a tap selects the tab and tells the
 * listener. Tabs are set as a title array or added one by one.
 */
public class SlidingTabStrip extends HorizontalScrollView {

    /**
     * Both methods have empty defaults, so a listener overrides either one; both are called on
     * each tap with the same index.
     */
    public interface OnTabSelectListener {
        default void onTabSelected(int index) {
        }

        default void onTabSelect(int index) {
        }
    }

    public final LinearLayout tabsContainer;
    /**
     * Index of the selected tab; after setInitialIndex it may point past the last tab, and then no
     * tab is underlined or highlighted.
     */
    public int currentPosition;

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabSelectListener mListener;
    /**
     * When true the underline is not drawn; tab colors still follow the selection.
     */
    private boolean mSingleTabMode;
    private int mSelectedColor = 0xFF3296FA;
    private int mNormalColor = 0xFF666666;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(mSelectedColor);
    }

    public void setTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setSingleTabMode(boolean single) {
        mSingleTabMode = single;
        invalidate();
    }

    public void setInitialIndex(int index) {
        // Negative indexes become 0; larger ones are kept as given.
        currentPosition = Math.max(0, index);
        refreshSelection();
    }

    public int getCurrentIndex() {
        return currentPosition;
    }

    public void setTabTitles(String[] titles) {
        tabsContainer.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                addTab(i, titles[i]);
            }
        }
        // An index beyond the new tab count falls back to the first tab.
        if (currentPosition >= tabsContainer.getChildCount()) {
            currentPosition = 0;
        }
        refreshSelection();
    }

    public void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at tap time, so it stays right after tabs are inserted
                // before this one.
                int index = tabsContainer.indexOfChild(v);
                if (index < 0) {
                    return;
                }
                setCurrentItemAndRefresh(index);
                if (mListener != null) {
                    mListener.onTabSelected(index);
                    mListener.onTabSelect(index);
                }
            }
        });
        // Positions are clamped into 0..childCount: with three tabs, position 10 appends at index
        // 3 and -1 inserts at 0.
        int index = Math.max(0, Math.min(position, tabsContainer.getChildCount()));
        tabsContainer.addView(tab, index, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        refreshSelection();
    }

    public void updateTab(int position, String title) {
        View child = tabsContainer.getChildAt(position);
        if (child instanceof TextView) {
            ((TextView) child).setText(title);
        }
    }

    public void setTabSelected(int position, boolean selected) {
        View child = tabsContainer.getChildAt(position);
        if (child instanceof TextView) {
            // Sets both the selected state and an explicit color, so the fixed selected and normal
            // colors decide the text color.
            child.setSelected(selected);
            ((TextView) child).setTextColor(selected ? mSelectedColor : mNormalColor);
        }
    }

    public void setCurrentItemAndRefresh(int index) {
        // Out-of-range indexes are ignored, leaving the selection as it was.
        if (index < 0 || index >= tabsContainer.getChildCount()) {
            return;
        }
        currentPosition = index;
        refreshSelection();
        View tab = tabsContainer.getChildAt(index);
        // The tab's left edge lands a third of the view width from the start, never scrolling
        // before 0.
        smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
    }

    private void refreshSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            setTabSelected(i, i == currentPosition);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSingleTabMode) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        // Underline thickness is 2dp, recomputed from density on each draw.
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicatorPaint);
    }
}
