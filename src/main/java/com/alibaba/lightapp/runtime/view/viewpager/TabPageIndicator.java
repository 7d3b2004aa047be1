/*
 * A horizontally scrollable strip of text tabs that follows a ViewPager. setViewPager hooks
 * pageListener onto the pager; it updates the selection and then forwards each event to the
 * optional outside listener. notifyDataSetChanged rebuilds one TextView per page, tagged with its
 * index; a tap reads the tag and moves the pager, whose onPageSelected then calls setCurrentItem
 * to restyle the tabs and scroll the selected one to the centre. Colours come from
 * TabConfiguration strings, falling back to the constants when a string is missing or cannot be
 * parsed.
 */
package com.alibaba.lightapp.runtime.view.viewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lightapp.runtime.config.TabConfiguration;

/**
 * Row of tab titles above a {@link ViewPager}: one text tab per page, titled by the adapter's page
 * titles and coloured by the {@link TabConfiguration}. Tapping a tab shows its page; the selected
 * tab follows the pager.
 */
public class TabPageIndicator extends HorizontalScrollView {

    /**
     * ARGB text colours used when the configuration gives none or gives an unparseable string.
     */
    private static final int DEFAULT_TEXT_NORMAL = 0xFF666666;
    private static final int DEFAULT_TEXT_SELECTED = 0xFF3296FA;
    /**
     * Sizes in dp, converted to pixels by dp() when each tab is built.
     */
    private static final int TAB_PADDING_DP = 12;
    private static final int TAB_HEIGHT_DP = 40;

    private final IcsLinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private TabConfiguration tabConfiguration;
    /**
     * Seeded from the configuration, but notifyDataSetChanged replaces it with the pager's current
     * item whenever the adapter has pages.
     */
    private int selectedIndex;
    /**
     * The pending centring scroll; a new selection cancels the old one so stale scrolls do not
     * queue up.
     */
    private Runnable tabSelector;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Tabs are restyled before forwarding, so the outside listener already sees the new
            // tab selected.
            setCurrentItem(position);
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // The click does not restyle anything itself; the pager's onPageSelected comes back
            // through pageListener and does it.
            if (tag instanceof Integer && viewPager != null) {
                viewPager.setCurrentItem((Integer) tag);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the strip's width, so the weighted tabs share the
        // width when they fit.
        setFillViewport(true);
        tabLayout = new IcsLinearLayout(context, 0);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTabConfiguration(TabConfiguration tabConfiguration) {
        this.tabConfiguration = tabConfiguration;
        if (tabConfiguration != null) {
            Integer bg = parseColor(tabConfiguration.getTabBgColor());
            if (bg != null) {
                setBackgroundColor(bg);
            }
            // A negative index is clamped to 0 here; an index past the last page is reset to 0 in
            // notifyDataSetChanged.
            selectedIndex = Math.max(0, tabConfiguration.getSelectedTabIndex());
        }
        // Without a pager the new colours wait until setViewPager rebuilds the tabs.
        if (viewPager != null) {
            notifyDataSetChanged();
        }
    }

    public void setViewPager(ViewPager view) {
        // Setting the same pager again is a no-op, which keeps pageListener from being registered
        // twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = view;
        if (view != null) {
            view.addOnPageChangeListener(pageListener);
        }
        // Runs for a null pager too, which clears the tabs and hides the strip.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the pager adapter's page titles. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With one page the tab is still built, but the strip is hidden.
        setVisibility(count > 1 ? VISIBLE : GONE);
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // The pager's position wins over any stored index: a configured index of 2 with the pager
        // on page 0 selects tab 0.
        if (viewPager != null && count > 0) {
            selectedIndex = viewPager.getCurrentItem();
        }
        // Example: a stored 5 with 3 pages becomes 0; with no pages it also becomes 0, and
        // setCurrentItem then has no tabs to touch.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        setCurrentItem(selectedIndex);
        requestLayout();
    }

    public void setCurrentItem(int item) {
        // Stored even when no tab has that index; the loop then deselects every tab and scrolls
        // nowhere.
        selectedIndex = item;
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            if (child instanceof TextView) {
                styleTab((TextView) child, selected);
            }
            if (selected) {
                animateToTab(i);
            }
        }
    }

    private void addTab(int index, CharSequence text) {
        TextView tab = new TextView(getContext());
        tab.setTag(index);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setEllipsize(TextUtils.TruncateAt.END);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = dp(TAB_PADDING_DP);
        tab.setPadding(padding, 0, padding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(tabClickListener);
        // Width 0 with weight 1 splits the row's width equally among the tabs; height is fixed at
        // 40 dp.
        tabLayout.addView(tab, new LinearLayout.LayoutParams(0, dp(TAB_HEIGHT_DP), 1));
    }

    private void styleTab(TextView tab, boolean selected) {
        int normal = DEFAULT_TEXT_NORMAL;
        int highlight = DEFAULT_TEXT_SELECTED;
        Integer borderColor = null;
        int borderWidth = 0;
        if (tabConfiguration != null) {
            Integer c = parseColor(tabConfiguration.getTextNormalColor());
            if (c != null) {
                normal = c;
            }
            c = parseColor(tabConfiguration.getTextSelectedColor());
            if (c != null) {
                highlight = c;
            }
            // The border colour depends on the selection state, but one width serves both states.
            borderColor = parseColor(selected ? tabConfiguration.getBorderSelectedColor()
                    : tabConfiguration.getBorderNormalColor());
            borderWidth = tabConfiguration.getBorderWidth();
        }
        tab.setTextColor(selected ? highlight : normal);
        // A stroke is drawn only with a parseable colour and a positive width; otherwise the
        // background is cleared, removing any border from an earlier style.
        if (borderColor != null && borderWidth > 0) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.TRANSPARENT);
            border.setStroke(dp(borderWidth), borderColor);
            tab.setBackground(border);
        } else {
            tab.setBackground(null);
        }
    }

    private void animateToTab(final int position) {
        final View tabView = tabLayout.getChildAt(position);
        if (tabView == null) {
            return;
        }
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
        tabSelector = new Runnable() {
            @Override
            public void run() {
                // Centres the tab: with left 300, strip width 400 and tab width 100, the result is
                // 300 - (400 - 100) / 2 = 150. Posting lets a freshly rebuilt row be laid out
                // first, so getLeft and getWidth are measured.
                int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                tabSelector = null;
            }
        };
        post(tabSelector);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending scroll so it does not run on a detached view.
        if (tabSelector != null) {
            removeCallbacks(tabSelector);
        }
    }

    private int dp(int value) {
        // Truncates toward zero: 12 dp at density 2.0 gives 24 px, and 12 dp at density 1.5 gives
        // 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private static Integer parseColor(String color) {
        // Null means "use the default"; Color.parseColor throws IllegalArgumentException for
        // strings it does not know, and that is caught and mapped to null too.
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
