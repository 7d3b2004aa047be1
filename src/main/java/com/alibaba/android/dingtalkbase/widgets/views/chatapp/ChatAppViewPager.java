/*
 * Splits a list of views into pages of eight grid cells, one page per ViewPager item, and adds one
 * dot per page to an indicator row the caller provides. refresh stores that row and then has the
 * adapter rebuild every page holder and dot. The page change listener records currentPage and
 * repaints the dots, so the adapter can restore the same page after a rebuild. refreshLayoutHeight
 * widens grid row spacing on pages that already exist and stores the value for pages built later.
 */
package com.alibaba.android.dingtalkbase.widgets.views.chatapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.FixedViewPager;

import java.util.ArrayList;
import java.util.List;

public class ChatAppViewPager extends FixedViewPager {
    private ChatAppPagerAdapter pagerAdapter;
    private Context context;
    private int currentPage;

    private List<View> views;
    private List<View> dots;
    private List<PageHolder> pageHolders;

    private LinearLayout indicatorLayout;
    private int keyboardHeight;
    private int verticalSpacing;
    private int gridVerticalSpacing;

    public ChatAppViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        if (views == null) views = new ArrayList<View>();
        if (pageHolders == null) pageHolders = new ArrayList<PageHolder>();
        if (dots == null) dots = new ArrayList<View>();

        currentPage = 0;

        pagerAdapter = new ChatAppPagerAdapter();
        this.setAdapter(pagerAdapter);

        this.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (pagerAdapter != null) {
                    pagerAdapter.drawPoint(position);
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });

        // Baseline height; a height passed to refreshLayoutHeight is compared against it.
        keyboardHeight = context.getResources().getDimensionPixelOffset(R.dimen.keyboard_height);
        verticalSpacing = context.getResources().getDimensionPixelOffset(R.dimen.input_panel_app_vertical_spacing);
        // Starts at the base spacing, so a first call that gives no extra space returns early.
        gridVerticalSpacing = verticalSpacing;
    }

    public void refresh(List<View> chatApps, LinearLayout indicatorLayout) {
        this.indicatorLayout = indicatorLayout;
        views.clear();
        views.addAll(chatApps);
        pagerAdapter.refresh(views);
    }

    public void refreshLayoutHeight(int customerHeight) {
        // Extra space is split three ways into row spacing. With keyboardHeight 600 and
        // customerHeight 900, spaceDiff is 100 and spacing becomes base+100. A smaller height
        // gives a negative diff, which is clamped to base below.
        int spaceDiff = (customerHeight - keyboardHeight) / 3;
        int verticalSpacing = this.verticalSpacing + spaceDiff;
        if (verticalSpacing <= this.verticalSpacing) {
            verticalSpacing = this.verticalSpacing;
        }
        // Skips the loop over every grid when the spacing has not changed.
        if (gridVerticalSpacing == verticalSpacing) {
            return;
        }
        gridVerticalSpacing = verticalSpacing;
        // Updates only pages that already exist; pages built later read gridVerticalSpacing when
        // refresh creates them.
        for (PageHolder pageHolder : pageHolders) {
            if (pageHolder != null) {
                GridView gridView = pageHolder.gridView;
                if (gridView != null) {
                    gridView.setVerticalSpacing(verticalSpacing);
                }
            }
        }
    }

    public class ChatAppPagerAdapter extends PagerAdapter {

        private final int pageSize = 8;
        int pageCount = 0;

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager drop and re-instantiate every page on
            // notifyDataSetChanged. This is needed because refresh replaces all page views.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (pageHolders == null || pageHolders.size() == 0) return null;
            // position ranges over 0..pageCount-1, which matches the pageHolders built in refresh.
            PageHolder pageHolder = pageHolders.get(position);
            if (pageHolder != null) {
                View v = pageHolder.pageView;
                if (v != null) {
                    container.addView(v);
                    return pageHolder.pageView;
                }
            }

            return null;
        }

        private void refresh(List<View> chatApps) {
            if (pageHolders != null) pageHolders.clear();
            if (dots != null) dots.clear();
            // Needs indicatorLayout to be set already; the outer refresh stores it before calling
            // this.
            if (indicatorLayout.getChildCount() > 0)
                indicatorLayout.removeAllViews();

            // Rounds up: 17 views give 2 full pages plus 1, so 3 pages; 16 give 2; an empty list
            // gives 0.
            pageCount = chatApps.size() / pageSize;
            if(chatApps.size() % pageSize != 0) pageCount++;
            for (int i = 0; i < pageCount; i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_app_pager, null);
                GridView gridView = (GridView) view.findViewById(R.id.chat_app_grid);
                int start = i * pageSize;
                int end = (i + 1) * pageSize;
                // Clamps the last page, so with 17 views page 2 covers only index 16.
                if (end > chatApps.size()) end = chatApps.size();
                // The grid adapter copies the sublist and reports pageSize cells, so a partial
                // page is filled out with placeholders.
                ChatAppGridAdapter gridAdapter = new ChatAppGridAdapter(chatApps.subList(start, end), pageSize);
                gridView.setAdapter(gridAdapter);
                gridView.setVerticalSpacing(gridVerticalSpacing);
                PageHolder pageHolder = new PageHolder(view, gridView);
                pageHolders.add(pageHolder);
            }

            // A single page gets no dots, which leaves dots empty and makes drawPoint do nothing.
            if (pageCount > 1) {
                for (int i = 0; i < pageCount; i++) {
                    View pov = new ImageView(context);
                    LinearLayout.LayoutParams pllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    pllp.leftMargin = AndTools.dp2px(getContext(), 2f);
                    pllp.rightMargin = AndTools.dp2px(getContext(), 2f);
                    indicatorLayout.addView(pov, pllp);
                    dots.add(pov);
                }
            }

            notifyDataSetChanged();

            if (pageCount == 0) return;
            // Keeps the previous page when it still exists. If it was page 2 and only pages 0 and
            // 1 remain, it resets to 0.
            if (currentPage >= pageCount) currentPage = 0;
            setCurrentItem(currentPage);
            drawPoint(currentPage);
        }

        /**
         * Highlights the dot at index and resets all the others; an index with no dot leaves every
         * dot at the normal background.
         */
        public void drawPoint(int index) {
            for (int i = 0; i < dots.size(); i++) {
                if (index == i) {
                    dots.get(i).setBackgroundResource(R.drawable.emotion_slide_dot_hover);
                } else {
                    dots.get(i).setBackgroundResource(R.drawable.emotion_slide_dot_normal);
                }
            }
        }
    }

    public class ChatAppGridAdapter extends BaseAdapter {
        private List<View> items;
        private int count;

        public ChatAppGridAdapter(List<View> items, int count) {
            if (this.items == null) this.items = new ArrayList<View>();

            this.items.clear();
            this.items.addAll(items);

            this.count = count;
        }

        @Override
        public int getCount() {
            // Always the fixed cell count, not items.size(), so every page lays out the same grid.
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            // Precondition: arg0 must be below items.size(); padding positions have no item.
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Positions past the real items get a new placeholder each, which fills the rest of the
            // fixed cell count.
            if (arg0 < items.size()) {
                return items.get(arg0);
            } else {
                return LayoutInflater.from(context).inflate(R.layout.chat_app_grid_item_place_holder, null);
            }
        }
    }

    /**
     * Keeps each page's grid so refreshLayoutHeight can change its spacing without searching the
     * page view.
     */
    private class PageHolder {
        View pageView;
        GridView gridView;

        public PageHolder(View pageView, GridView gridView) {
            this.pageView = pageView;
            this.gridView = gridView;
        }
    }
}
