/*
 * Combines a TabLayout strip and a ViewPager stacked vertically, and keeps them in step in both
 * directions: tapping a tab smooth-scrolls the pager, and paging moves the indicator and selects
 * the matching tab. Tabs are built from the adapter's own getTabView views when it is one of the
 * two adapter bases declared below. Tab selection events and the pager's scroll state are turned
 * into OnTabPageChangeListener callbacks, with the private scrolling flag pairing each scroll
 * begin with one end. setTabPagerAdapter must be called before the pager has pages or tabs, since
 * the constructor creates both empty.
 */
package com.alibaba.android.uc.business.webmedia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.material.tabs.TabLayout;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.skinmanager.common.SkinColorUtils;
import com.calteno.open.theme.extra.widget.ThemeLinearLayout;

public class TabPagerWidget extends ThemeLinearLayout implements WindowSwipeHelper.IScrollable {
    /**
     * Each method reads $ipChange first; when AndroidInstantRuntime.support accepts it with that
     * method's key, the arguments go to ipc$dispatch and nothing after that check runs.
     */
    private static transient IpChange $ipChange;

    private ViewPager viewPager;

    private InnerTabLayout tabLayout;

    private OnTabPageChangeListener pageChangeListener;

    /**
     * True from the first DRAGGING or SETTLING state until the next IDLE, so a drag that turns
     * into a fling still yields one onTabPageScrollBegin and one onTabPageScrollEnd.
     */
    private boolean scrolling = false;

    /**
     * Kept as a resource id rather than a resolved color so onThemeChanged can resolve it again
     * for the new skin.
     */
    @ColorRes
    private int indicatorColorRes = R.color.common_default_red_color;

    public TabPagerWidget(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        tabLayout = new InnerTabLayout(context);
        // Passed to InnerTabLayout, which puts this margin on both sides of every tab.
        int itemMargin = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_tab_widget_tab_item_margin_x);

        // Selected tab indicator
        tabLayout.setSelectedTabIndicatorColor(SkinColorUtils.getColor(getContext(), indicatorColorRes));
        // A null ripple color leaves tab presses with no ripple.
        tabLayout.setTabRippleColor(null);
        int height = ResHelper.getDimenInt(R.dimen.st_feeds_we_media_my_subscribe_title_height);
        // The tab strip is only as wide as its tabs and is centred; its height is fixed by a
        // dimension resource.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                               height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tabLayout.setTabMargin(itemMargin);
        addView(tabLayout, layoutParams);

        viewPager = new ViewPager(context);
        // FragmentPagerAdapter places its fragments into the container view by id, so the pager
        // needs one.
        viewPager.setId(R.id.st_viewpager);
        // Zero height with weight 1 makes the pager take all height left under the tab strip.
        LinearLayout.LayoutParams vpLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        vpLayoutParams.weight = 1;
        addView(viewPager, vpLayoutParams);
    }

    /**
     * Maps pager scroll states to listener callbacks. A drag released into a fling gives DRAGGING
     * (begin), SETTLING (flying), IDLE (end); a programmatic smooth scroll gives SETTLING (begin,
     * then flying), IDLE (end). IDLE while not scrolling fires nothing.
     */
    private void dispatchScrollState(int state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91961")) {
            change.ipc$dispatch("91961", new Object[] { this, state });
            return;
        }
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (!scrolling) {
                    scrolling = true;

                    if (pageChangeListener != null) {
                        pageChangeListener.onTabPageScrollBegin();
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                if (scrolling) {
                    scrolling = false;

                    if (pageChangeListener != null) {
                        pageChangeListener.onTabPageScrollEnd();
                    }
                }
                break;

            // Flying fires on every SETTLING state, not only the first, unlike begin.
            case ViewPager.SCROLL_STATE_SETTLING:
                if (!scrolling) {
                    scrolling = true;

                    if (pageChangeListener != null) {
                        pageChangeListener.onTabPageScrollBegin();
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onTabPageScrollFlying();
                }
                break;
        }
    }

    /**
     * The touch coordinates are ignored; the widget counts as at its left edge whenever the pager
     * shows page 0, and never otherwise.
     */
    @Override
    public boolean isLeftEdge(int x, int y) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91962")) {
            return (Boolean) change.ipc$dispatch("91962", new Object[] { this, x, y });
        }
        return viewPager != null && viewPager.getCurrentItem() == 0;
    }

    /**
     * Always false, whatever the coordinates.
     */
    @Override
    public boolean isTopEdge(int x, int y) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91963")) {
            return (Boolean) change.ipc$dispatch("91963", new Object[] { this, x, y });
        }
        return false;
    }

    /**
     * Re-resolves indicatorColorRes for the new theme, so a raw color given to
     * setSelectedTabIndicatorColor(int) is replaced here.
     */
    @Override
    public void onThemeChanged() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91964")) {
            change.ipc$dispatch("91964", new Object[] { this });
            return;
        }
        super.onThemeChanged();
        tabLayout.setSelectedTabIndicatorColor(SkinColorUtils.getColor(getContext(), indicatorColorRes));
    }

    /**
     * Only moves the pager; the TabLayoutOnPageChangeListener added in setTabPagerAdapter then
     * selects the matching tab, which is what reports onTabPageSelected.
     */
    public void setCurrentTab(int id) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91965")) {
            change.ipc$dispatch("91965", new Object[] { this, id });
            return;
        }
        viewPager.setCurrentItem(id);
    }

    public void setCurrentTab(int id, boolean smoothScroll) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91966")) {
            change.ipc$dispatch("91966", new Object[] { this, id, Boolean.valueOf(smoothScroll) });
            return;
        }
        viewPager.setCurrentItem(id, smoothScroll);
    }

    public void setOnTabPageChangeListener(OnTabPageChangeListener tabPageChangeListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91967")) {
            change.ipc$dispatch("91967", new Object[] { this, tabPageChangeListener });
            return;
        }
        pageChangeListener = tabPageChangeListener;
    }

    /**
     * Sets a resolved color directly; it is not stored and lasts only until the next
     * onThemeChanged.
     */
    public void setSelectedTabIndicatorColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91968")) {
            change.ipc$dispatch("91968", new Object[] { this, Integer.valueOf(color) });
            return;
        }
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    /**
     * Stores the resource so it survives theme changes; tabLayout is null-checked here, though the
     * constructor always sets it.
     */
    public void setSelectedTabIndicatorColorRes(@ColorRes int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91969")) {
            change.ipc$dispatch("91969", new Object[] { this, Integer.valueOf(color) });
            return;
        }
        indicatorColorRes = color;
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(SkinColorUtils.getColor(getContext(), indicatorColorRes));
        }
    }

    public void setSelectedTabIndicatorHeight(int px) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91970")) {
            change.ipc$dispatch("91970", new Object[] { this, Integer.valueOf(px) });
            return;
        }
        tabLayout.setSelectedTabIndicatorHeight(px);
    }

    /**
     * Replaces the wrap-content, centred params given to the tab strip in the constructor.
     */
    public void setTabLayoutParams(LinearLayout.LayoutParams layoutParams) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91971")) {
            change.ipc$dispatch("91971", new Object[] { this, layoutParams });
            return;
        }
        if (tabLayout != null) {
            tabLayout.setLayoutParams(layoutParams);
        }
    }

    public void setTabMargin(int px) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91972")) {
            change.ipc$dispatch("91972", new Object[] { this, Integer.valueOf(px) });
            return;
        }
        if (tabLayout != null) {
            tabLayout.setTabMargin(px);
        }
    }

    /**
     * Expects a TabLayout mode constant such as MODE_FIXED or MODE_SCROLLABLE.
     */
    public void setTabMode(int mode) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91973")) {
            change.ipc$dispatch("91973", new Object[] { this, Integer.valueOf(mode) });
            return;
        }
        tabLayout.setTabMode(mode);
    }

    /**
     * The adapter must not be null. Tabs are appended here, one per page, from getCount() at the
     * time of the call, and the listeners below are added; nothing existing is removed, so tabs
     * for pages added later are not created by this widget.
     */
    public void setTabPagerAdapter(final PagerAdapter adapter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "91974")) {
            change.ipc$dispatch("91974", new Object[] { this, adapter });
            return;
        }
        viewPager.setAdapter(adapter);
        int adc = adapter.getCount();
        for (int i = 0; i < adc; i++) {
            View customTabView = null;
            if (adapter instanceof TabPagerAdapter) {
                customTabView = ((TabPagerAdapter) adapter).getTabView(getContext(), i);
            } else if (adapter instanceof TabFragmentPagerAdapter) {
                customTabView = ((TabFragmentPagerAdapter) adapter).getTabView(getContext(), i);
            }
            // Adapters that are neither TabPagerAdapter nor TabFragmentPagerAdapter leave
            // customTabView null, so their tabs get no custom view.
            tabLayout.addTab(tabLayout.newTab().setCustomView(customTabView));
        }

        // Tab-side events: selecting a tab drives the pager, and all three tab events are
        // forwarded with the tab's position.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "91944")) {
                    change.ipc$dispatch("91944", new Object[] { this, tab });
                    return;
                }
                // Smooth scroll for a tapped tab; when the selection came from paging, the pager
                // is already on this item.
                viewPager.setCurrentItem(tab.getPosition(), true);
                if (pageChangeListener != null) {
                    pageChangeListener.onTabPageSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "91945")) {
                    change.ipc$dispatch("91945", new Object[] { this, tab });
                    return;
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onTabPageUnSelected(tab.getPosition());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "91943")) {
                    change.ipc$dispatch("91943", new Object[] { this, tab });
                    return;
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onTabPageReSelected(tab.getPosition());
                }
            }
        });
        // Library listener that moves the indicator as pages scroll and selects the tab when a
        // page settles, which closes the loop back to onTabSelected.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Pager-side events: raw scroll offsets and scroll-state changes go to the listener.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "91947")) {
                    change.ipc$dispatch("91947", new Object[] { this, i, Float.valueOf(v), i1 });
                    return;
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onTabPageScroll(i, v, i1);
                }
            }

            // Does nothing itself; page selection reaches the listener through the tab path
            // instead.
            @Override
            public void onPageSelected(int i) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "91948")) {
                    change.ipc$dispatch("91948", new Object[] { this, Integer.valueOf(i) });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "91946")) {
                    change.ipc$dispatch("91946", new Object[] { this, state });
                    return;
                }
                dispatchScrollState(state);
            }
        });
    }

    /**
     * TabLayout whose tabs get transparent backgrounds, no padding, and an equal margin on each
     * side, all applied again on every measure pass.
     */
    public static class InnerTabLayout extends TabLayout {
        private static transient IpChange $ipChange;
        /**
         * Margin in pixels for each side of each tab; starts at 0 until setTabMargin is called.
         */
        private int tabMargin;

        public InnerTabLayout(Context context) {
            super(context);

            // Make the tab background transparent through TabLayout's private field
            ReflectionHelper.setSuperFieldValue(this, "tabBackgroundResId", R.color.common_default_translate);
        }

        /**
         * Styling runs before every measure so tabs added after construction also get it before
         * they are sized.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91950")) {
                change.ipc$dispatch("91950", new Object[] { this, widthMeasureSpec, heightMeasureSpec });
                return;
            }
            applyItemStyle();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private void applyItemStyle() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91949")) {
                change.ipc$dispatch("91949", new Object[] { this });
                return;
            }
            try {
                // Relies on the tab container being TabLayout's first child and a LinearLayout; if
                // it is not, the cast throws and the catch below reports it.
                LinearLayout container = (LinearLayout) this.getChildAt(0);
                for (int i = 0; i < container.getChildCount(); i++) {
                    View item = container.getChildAt(i);

                    {
                        item.setPadding(0, 0, 0, 0);
                        // Reapplied over the background TabLayout gives each tab view.
                        item.setBackgroundResource(R.color.common_default_translate);
                    }
                    {
                        // Each tab wraps its content, fills the strip's height, and shares
                        // leftover width by weight 1.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                                               ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                               1);

                        // With tabMargin 8px, two neighbouring tabs are 16px apart and the outer
                        // tabs sit 8px from the strip's ends.
                        layoutParams.leftMargin = layoutParams.rightMargin = tabMargin;
                        item.setLayoutParams(layoutParams);
                    }
                }
            } catch (Exception e) {
                // Any failure while styling, such as a failed cast, is passed to AssertUtil.fail
                // with the exception message and the loop stops.
                AssertUtil.fail(e.getLocalizedMessage());
            }
        }

        /**
         * Applies at once only when the layout has a parent; otherwise the value is stored and
         * picked up by the next onMeasure.
         */
        public void setTabMargin(int px) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91951")) {
                change.ipc$dispatch("91951", new Object[] { this, Integer.valueOf(px) });
                return;
            }
            tabMargin = px;
            if (getParent() != null) {
                applyItemStyle();
            }
        }
    }

    /**
     * Every method does nothing after the hook check, so listeners can extend this and override
     * only the callbacks they need.
     */
    public static class OnTabPageChangeListenerAdapter implements OnTabPageChangeListener {
        private static transient IpChange $ipChange;

        @Override
        public void onTabPageSelected(int index) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91957")) {
                change.ipc$dispatch("91957", new Object[] { this, Integer.valueOf(index) });
            }
        }

        @Override
        public void onTabPageScrollBegin() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91954")) {
                change.ipc$dispatch("91954", new Object[] { this });
            }
        }

        @Override
        public void onTabPageScrollFlying() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91956")) {
                change.ipc$dispatch("91956", new Object[] { this });
            }
        }

        @Override
        public void onTabPageScrollEnd() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91955")) {
                change.ipc$dispatch("91955", new Object[] { this });
            }
        }

        @Override
        public void onTabPageScroll(int position, float positionOffset, int positionOffsetPixels) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91953")) {
                change.ipc$dispatch("91953",
                                    new Object[] { this, Integer.valueOf(position), Float.valueOf(positionOffset), Integer.valueOf(positionOffsetPixels) });
            }
        }

        @Override
        public void onTabPageReSelected(int index) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91952")) {
                change.ipc$dispatch("91952", new Object[] { this, Integer.valueOf(index) });
            }
        }

        @Override
        public void onTabPageUnSelected(int index) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91958")) {
                change.ipc$dispatch("91958", new Object[] { this, Integer.valueOf(index) });
            }
        }
    }

    /**
     * Callbacks from TabPagerWidget; the widget holds only one listener at a time.
     */
    public interface OnTabPageChangeListener {
        /**
         * Called with the newly selected tab's position, whether it was tapped or reached by
         * paging.
         */
        void onTabPageSelected(int index);

        /**
         * Called with the position of the tab that lost selection.
         */
        void onTabPageUnSelected(int index);

        /**
         * Called when the already selected tab is selected again.
         */
        void onTabPageReSelected(int index);

        /**
         * Forwarded unchanged from ViewPager.onPageScrolled.
         */
        void onTabPageScroll(int position, float positionOffset, int positionOffsetPixels);

        /**
         * Called once when dragging or settling starts from idle.
         */
        void onTabPageScrollBegin();

        /**
         * Called on each SETTLING state, after begin if that state started the scroll.
         */
        void onTabPageScrollFlying();

        /**
         * Called once on IDLE after a begin.
         */
        void onTabPageScrollEnd();
    }

    /**
     * Pager adapter for plain views that supplies a custom view for each tab.
     */
    public static abstract class TabPagerAdapter extends PagerAdapter {
        private static transient IpChange $ipChange;

        public abstract View getTabView(Context context, int position);

        /**
         * Final and always null: tab content comes from getTabView, so subclasses cannot give page
         * titles.
         */
        @Override
        public final CharSequence getPageTitle(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91960")) {
                return (CharSequence) change.ipc$dispatch("91960", new Object[] { this, position });
            }
            return null;
        }
    }

    /**
     * Fragment pager adapter that supplies a custom tab view for each page; titles are fixed to
     * null as in TabPagerAdapter.
     */
    public static abstract class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private static transient IpChange $ipChange;

        public TabFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public abstract View getTabView(Context context, int position);

        @Override
        public final CharSequence getPageTitle(int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "91959")) {
                return (CharSequence) change.ipc$dispatch("91959", new Object[] { this, position });
            }
            return null;
        }
    }
}
