/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager registers an internal page
 * listener that records scroll position for the underline, updates the selected tab and forwards
 * every event to the listener set with setOnPageChangeListener. It then calls
 * notifyDataSetChanged, which rebuilds one tab per adapter page and reads the pager's adapter, so
 * a pager must be bound first. Tab text is the adapter title plus any badge stored by position, so
 * badges survive rebuilds.
 */
package com.alibaba.android.dingtalkbase.widgets.indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs for a ViewPager: one text tab per page title, an underline under the current page
 * that follows scrolling, and a tap on a tab switching to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Adapter that supplies the color of a tab's notice dot. */
    public interface TabProvider {
        /**
         * Resource id of the dot color for the tab at position; 0 means no dot.
         */
        default int getNoticeColorResId(int position) {
            return 0;
        }
    }

    /** Adapter whose tabs are laid out by the strip with custom styling. */
    public interface CustomTabProvider extends TabProvider {
    }

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mPager;
    /**
     * The caller's listener; the strip's own listener forwards each pager event to it after doing
     * its own work.
     */
    private ViewPager.OnPageChangeListener mDelegateListener;
    /**
     * Kept so a later setViewPager can unregister it from the previous pager.
     */
    private ViewPager.OnPageChangeListener mPageListener;
    private ColorStateList mTextColors;
    private int mCurrentPosition;
    /**
     * Fraction of the way from mCurrentPosition to the next page, 0 when settled; onDraw blends
     * the underline with it.
     */
    private float mCurrentOffset;
    private final int mIndicatorHeight;
    private final float mTextSizePx;
    /**
     * Badge per tab position as {count, shownCount}; entries stay when tabs are rebuilt.
     */
    private final android.util.SparseArray<int[]> mBadges = new android.util.SparseArray<>();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mIndicatorHeight = (int) (2 * density);
        mTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(0xFF3296FA);
        mTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF3296FA, 0xFF666666});
    }

    public void setViewPager(ViewPager pager) {
        if (mPager != null && mPageListener != null) {
            // Detaching first stops the old pager from moving this strip's selection.
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        if (pager.getAdapter() == null) {
            // Tabs are built from the adapter, so a pager without one cannot be shown.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only stores the values and redraws; the underline position is worked out in
                // onDraw.
                mCurrentPosition = position;
                mCurrentOffset = positionOffset;
                invalidate();
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
                if (mDelegateListener != null) {
                    mDelegateListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mDelegateListener != null) {
                    mDelegateListener.onPageScrollStateChanged(state);
                }
            }
        };
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegateListener = listener;
    }

    public void notifyDataSetChanged() {
        // Every tab is recreated, so this must be called again whenever the adapter's page count
        // or titles change.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // The size is already in pixels, converted from 15sp in the constructor.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
            tab.setTextColor(mTextColors);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            // A tab whose notice color is set gets a dot of that color after its title.
            int noticeColorResId = adapter instanceof TabProvider ? ((TabProvider) adapter).getNoticeColorResId(i) : 0;
            if (noticeColorResId != 0) {
                android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
                dot.setShape(android.graphics.drawable.GradientDrawable.OVAL);
                dot.setColor(getResources().getColor(noticeColorResId));
                int size = (int) (6 * getResources().getDisplayMetrics().density);
                dot.setSize(size, size);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
                // The dot sits after the title with a gap of half its size, 3dp.
                tab.setCompoundDrawablePadding(size / 2);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            // Weight 1 with zero width splits the row width equally among the tabs.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            // Replaces the plain title with the badged one when a badge is stored for this
            // position.
            applyBadge(i);
        }
        mCurrentPosition = mPager.getCurrentItem();
        updateSelection(mCurrentPosition);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setSelected(i == position);
        }
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab's left edge sits a third of the view width from the start: width
            // 900 and tab left 1200 scroll to 900; tabs near the start scroll to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
        }
        invalidate();
    }

    public void setCurrentItem(int position) {
        // Out-of-range positions and an unbound strip are ignored.
        if (mPager != null && position >= 0 && position < mTabsContainer.getChildCount()) {
            mPager.setCurrentItem(position);
            // Updates the tabs at once instead of waiting for the pager's selection callback.
            updateSelection(position);
        }
    }

    /**
     * Text colors of the tabs from a color selector resource (selected state = current tab).
     */
    public void setTextColorSeletor(int colorStateListResId) {
        ColorStateList colors = getResources().getColorStateList(colorStateListResId);
        if (colors != null) {
            mTextColors = colors;
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                View child = mTabsContainer.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(colors);
                }
            }
            // The underline takes the selector's selected-state color, or blue when the selector
            // has no such state.
            mIndicatorPaint.setColor(colors.getColorForState(new int[]{android.R.attr.state_selected}, Color.BLUE));
        }
    }

    /**
     * Text color of the tabs from a color (or color selector) resource; the indicator keeps its
     * color.
     */
    public void setTextColorResource(int colorResId) {
        ColorStateList colors = getResources().getColorStateList(colorResId);
        if (colors != null) {
            mTextColors = colors;
            for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
                View child = mTabsContainer.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextColor(colors);
                }
            }
        }
    }

    /** Color of the indicator line under the current tab, from a color resource. */
    public void setIndicatorColorResource(int colorResId) {
        mIndicatorPaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    public void updateTabText(int position, CharSequence text) {
        View child = mTabsContainer.getChildAt(position);
        // This text is replaced by the adapter title and badge the next time applyBadge runs for
        // this tab.
        if (child instanceof TextView) {
            ((TextView) child).setText(text);
        }
    }

    /**
     * Badge of a tab: {@code count} items wait behind it, {@code shownCount} of them are shown as a
     * number after the title (over 99 as "99+"); a count with no shown number leaves a dot.
     */
    public void setTabBadge(int position, int count, int shownCount) {
        // A count of zero or less clears the badge and restores the plain title.
        if (count <= 0) {
            mBadges.remove(position);
        } else {
            mBadges.put(position, new int[]{count, shownCount});
        }
        applyBadge(position);
    }

    private void applyBadge(int position) {
        View child = mTabsContainer.getChildAt(position);
        if (!(child instanceof TextView) || mPager == null || mPager.getAdapter() == null
                || position >= mPager.getAdapter().getCount()) {
            return;
        }
        CharSequence title = mPager.getAdapter().getPageTitle(position);
        String text = title == null ? "" : title.toString();
        int[] badge = mBadges.get(position);
        if (badge != null) {
            // shownCount 7 gives "Title(7)", 120 gives "Title(99+)", and 0 with a positive count
            // gives the title followed by a dot.
            text = badge[1] > 0 ? text + "(" + (badge[1] > 99 ? "99+" : String.valueOf(badge[1])) + ")" : text + " \u2022";
        }
        ((TextView) child).setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTabsContainer.getChildCount() == 0) {
            return;
        }
        View current = mTabsContainer.getChildAt(mCurrentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
        if (mCurrentOffset > 0f && next != null) {
            // Linear blend between this tab and the next: current 0..100, next 100..200 and offset
            // 0.25 give an underline from 25 to 125.
            left = mCurrentOffset * next.getLeft() + (1f - mCurrentOffset) * left;
            right = mCurrentOffset * next.getRight() + (1f - mCurrentOffset) * right;
        }
        int height = getHeight();
        // The underline is a 2dp bar along the bottom edge.
        canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
    }
}
