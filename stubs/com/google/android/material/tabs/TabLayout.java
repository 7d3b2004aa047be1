/*
 * Stand-in for com.google.android.material.tabs.TabLayout (Material Components, served only by Google's
 * repository; not here).
 * A horizontally scrolling row of tabs (text, icon or custom view) with an indicator under the selected
 * one; selecting a tab (by tap or code) tells the listeners, and setupWithViewPager keeps the tabs and a
 * ViewPager's pages in step both ways.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int MODE_AUTO = 2;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_START = 1 << 1;
    public static final int INDICATOR_GRAVITY_BOTTOM = 0;

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final List<BaseOnTabSelectedListener> selectedListeners = new ArrayList<>();
    private BaseOnTabSelectedListener selectedListener;
    private final SlidingTabIndicator slidingTabIndicator;
    private Tab selectedTab;
    private int mode = MODE_FIXED;
    private int tabGravity = GRAVITY_FILL;
    private ColorStateList tabTextColors;
    private ViewPager viewPager;
    private TabLayoutOnPageChangeListener pageChangeListener;
    private ViewPagerOnTabSelectedListener currentVpSelectedListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // XML attributes such as tabMode, tabGravity and tabTextColor are not read in this stub;
        // Material Components applies them from the layout when the view is inflated.
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        slidingTabIndicator = new SlidingTabIndicator(context);
        super.addView(slidingTabIndicator, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    // ---------------------------------------------------------------- tabs

    public Tab newTab() {
        Tab tab = new Tab();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, int position) {
        addTab(tab, position, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        addTab(tab, tabs.size(), setSelected);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tabs.add(position, tab);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setPosition(i);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (mode == MODE_FIXED && tabGravity == GRAVITY_FILL) {
            lp.width = 0;
            lp.weight = 1;
        }
        slidingTabIndicator.addView(tab.view, position, lp);
        if (setSelected) {
            tab.select();
        }
    }

    public void removeTab(Tab tab) {
        removeTabAt(tab.getPosition());
    }

    public void removeTabAt(int position) {
        Tab removed = tabs.remove(position);
        slidingTabIndicator.removeViewAt(position);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setPosition(i);
        }
        if (removed == selectedTab) {
            selectedTab = null;
            if (!tabs.isEmpty()) {
                selectTab(tabs.get(Math.max(0, position - 1)));
            }
        }
    }

    public void removeAllTabs() {
        slidingTabIndicator.removeAllViews();
        tabs.clear();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.getPosition() : -1;
    }

    @SuppressWarnings("unchecked")
    public void selectTab(Tab tab) {
        Tab current = selectedTab;
        if (current == tab) {
            if (current != null) {
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        selectedTab = tab;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(tabs.get(i) == tab);
        }
        if (current != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
            scrollToTab(tab.getPosition());
        }
        slidingTabIndicator.invalidate();
    }

    private void scrollToTab(int position) {
        View tabView = slidingTabIndicator.getChildAt(position);
        if (tabView != null && getWidth() > 0) {
            // Jumps at once and ignores right-to-left layout; Material Components animates the
            // scroll toward the tab.
            scrollTo(Math.max(0, tabView.getLeft() + tabView.getWidth() / 2 - getWidth() / 2), 0);
        }
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        // Only the indicator moves here; the library's setScrollPosition also scrolls the strip so
        // the indicator's position stays in view while a pager is dragged.
        slidingTabIndicator.setIndicatorPosition(position, positionOffset);
        if (updateSelectedText) {
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).view.setSelected(i == position);
            }
        }
    }

    // ---------------------------------------------------------------- listeners

    @Deprecated
    public void setOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (selectedListener != null) {
            removeOnTabSelectedListener(selectedListener);
        }
        selectedListener = listener;
        if (listener != null) {
            addOnTabSelectedListener(listener);
        }
    }

    public void addOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        addOnTabSelectedListener((BaseOnTabSelectedListener) listener);
    }

    public void removeOnTabSelectedListener(BaseOnTabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        removeOnTabSelectedListener((BaseOnTabSelectedListener) listener);
    }

    public void clearOnTabSelectedListeners() {
        selectedListeners.clear();
    }

    // ---------------------------------------------------------------- view pager

    public void setupWithViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager, true);
    }

    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (currentVpSelectedListener != null) {
            removeOnTabSelectedListener(currentVpSelectedListener);
            currentVpSelectedListener = null;
        }
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        if (pageChangeListener == null) {
            pageChangeListener = new TabLayoutOnPageChangeListener(this);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentVpSelectedListener = new ViewPagerOnTabSelectedListener(viewPager);
        addOnTabSelectedListener(currentVpSelectedListener);
        PagerAdapter adapter = viewPager.getAdapter();
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        // Only data-set changes of this adapter are followed; the library, with autoRefresh, also
        // listens for the pager being given a different adapter, which this stub does not pick up.
        if (adapter != null && autoRefresh) {
            // like the library: the tabs follow later changes of the pager's adapter
            adapter.registerDataSetObserver(adapterObserver);
            observedAdapter = adapter;
        }
        populateFromPagerAdapter();
    }

    private PagerAdapter observedAdapter;
    private final android.database.DataSetObserver adapterObserver = new android.database.DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    void populateFromPagerAdapter() {
        removeAllTabs();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)), false);
            }
            int current = viewPager.getCurrentItem();
            if (current >= 0 && current < getTabCount()) {
                selectTab(getTabAt(current));
            }
        }
    }

    // ---------------------------------------------------------------- style

    public void setTabMode(int mode) {
        this.mode = mode;
        for (int i = 0; i < slidingTabIndicator.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slidingTabIndicator.getChildAt(i).getLayoutParams();
            // MODE_AUTO, MODE_SCROLLABLE and GRAVITY_CENTER all give wrap-content tabs packed at
            // the start here; in Material Components MODE_AUTO chooses fixed or scrollable by the
            // available width and GRAVITY_CENTER centers the tabs.
            boolean fill = mode == MODE_FIXED && tabGravity == GRAVITY_FILL;
            lp.width = fill ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.weight = fill ? 1 : 0;
        }
        requestLayout();
    }

    public int getTabMode() {
        return mode;
    }

    public void setTabGravity(int gravity) {
        tabGravity = gravity;
        setTabMode(mode);
    }

    public void setSelectedTabIndicatorColor(int color) {
        slidingTabIndicator.paint.setColor(color);
        slidingTabIndicator.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        slidingTabIndicator.indicatorHeight = height;
        slidingTabIndicator.invalidate();
    }

    /**
     * Does nothing in this stub; the library draws the given drawable as the selected-tab
     * indicator.
     */
    public void setSelectedTabIndicator(Drawable drawable) {
    }

    public void setTabIndicatorFullWidth(boolean fullWidth) {
        // Stored but never read by draw, which always spans the whole tab; the library narrows the
        // indicator to the tab's content when this is false.
        slidingTabIndicator.fullWidth = fullWidth;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        setTabTextColors(new ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {selectedColor, normalColor}));
    }

    public void setTabTextColors(ColorStateList textColor) {
        tabTextColors = textColor;
        for (Tab tab : tabs) {
            tab.view.update();
        }
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    /**
     * This and the resource version below change nothing here; the library sets the ripple drawn
     * when a tab is touched.
     */
    public void setTabRippleColor(ColorStateList color) {
    }

    public void setTabRippleColorResource(int id) {
    }

    // ---------------------------------------------------------------- nested types

    public static class Tab {
        public static final int INVALID_POSITION = -1;
        private Object tag;
        private Drawable icon;
        private CharSequence text;
        private CharSequence contentDesc;
        private int position = INVALID_POSITION;
        private View customView;
        public TabLayout parent;
        public TabView view;

        public Tab() {
        }

        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public Tab setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public Tab setCustomView(int resId) {
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(resId, view, false));
        }

        public Drawable getIcon() {
            return icon;
        }

        public Tab setIcon(Drawable icon) {
            this.icon = icon;
            updateView();
            return this;
        }

        public Tab setIcon(int resId) {
            return setIcon(parent.getContext().getDrawable(resId));
        }

        public int getPosition() {
            return position;
        }

        void setPosition(int position) {
            this.position = position;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public Tab setText(int resId) {
            return setText(parent.getResources().getText(resId));
        }

        public Tab setContentDescription(CharSequence contentDesc) {
            this.contentDesc = contentDesc;
            updateView();
            return this;
        }

        public CharSequence getContentDescription() {
            return contentDesc;
        }

        public void select() {
            if (parent == null) {
                throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(this);
        }

        public boolean isSelected() {
            // A tab not yet added keeps position -1, so it reads as selected whenever no tab is
            // selected; Material Components returns false for the invalid position.
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        void updateView() {
            if (view != null) {
                view.update();
            }
        }
    }

    public class TabView extends LinearLayout {
        private final Tab tab;
        private final TextView textView;
        private final ImageView iconView;
        private View customView;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            setPadding(pad, 0, pad, 0);
            iconView = new ImageView(context);
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(2);
            addView(iconView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setClickable(true);
        }

        // like the library: a tap selects the tab even when the app sets its own click listener
        @Override
        public boolean performClick() {
            boolean handled = super.performClick();
            if (tab != null) {
                tab.select();
                return true;
            }
            return handled;
        }

        public Tab getTab() {
            return tab;
        }

        void update() {
            View custom = tab.getCustomView();
            if (custom != customView) {
                if (customView != null) {
                    removeView(customView);
                }
                customView = custom;
                if (custom != null) {
                    if (custom.getParent() instanceof ViewGroup) {
                        ((ViewGroup) custom.getParent()).removeView(custom);
                    }
                    addView(custom);
                }
            }
            boolean hasCustom = customView != null;
            textView.setVisibility(hasCustom || tab.getText() == null ? GONE : VISIBLE);
            iconView.setVisibility(hasCustom || tab.getIcon() == null ? GONE : VISIBLE);
            textView.setText(tab.getText());
            iconView.setImageDrawable(tab.getIcon());
            // like the library: a custom view's text1 child shows the tab's text
            View customText = hasCustom ? customView.findViewById(android.R.id.text1) : null;
            if (customText instanceof TextView) {
                ((TextView) customText).setText(tab.getText());
            }
            if (tabTextColors != null) {
                textView.setTextColor(tabTextColors);
            }
            setContentDescription(tab.getContentDescription());
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            textView.setSelected(selected);
            if (customView != null) {
                customView.setSelected(selected);
            }
        }
    }

    private final class SlidingTabIndicator extends LinearLayout {
        final Paint paint = new Paint();
        int indicatorHeight;
        boolean fullWidth = true;
        private int position = -1;
        private float positionOffset;

        SlidingTabIndicator(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            paint.setColor(0xff2196f3);
        }

        void setIndicatorPosition(int position, float positionOffset) {
            this.position = position;
            this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            int pos = position >= 0 ? position : getSelectedTabPosition();
            View tab = pos >= 0 ? getChildAt(pos) : null;
            if (tab == null) {
                return;
            }
            int left = tab.getLeft();
            int right = tab.getRight();
            View next = getChildAt(pos + 1);
            if (positionOffset > 0 && next != null) {
                left = (int) (left + positionOffset * (next.getLeft() - left));
                right = (int) (right + positionOffset * (next.getRight() - right));
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final java.lang.ref.WeakReference<TabLayout> tabLayoutRef;
        /**
         * Recorded but never read, so onPageScrolled always passes false; the library uses the
         * scroll state to decide whether dragging updates the selected text and the indicator.
         */
        private int scrollState;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            tabLayoutRef = new java.lang.ref.WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null) {
                tabLayout.setScrollPosition(position, positionOffset, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            TabLayout tabLayout = tabLayoutRef.get();
            if (tabLayout != null && tabLayout.getSelectedTabPosition() != position
                    && position < tabLayout.getTabCount()) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        }
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
