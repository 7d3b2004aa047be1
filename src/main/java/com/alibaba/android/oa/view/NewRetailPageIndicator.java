/*
 * Horizontally scrolling tab strip. setTitleList builds one equal-weight TabView per title inside
 * a TabContainerLayout. A click or a call to setCurrentItem marks one tab selected, updates every
 * tab's underline, notifies the listener and posts a scroll that centres the chosen tab. The
 * pending scroll is one shared Runnable that is cancelled on detach and posted again on attach.
 * Titles must be stored before the tabs are built, because each TabView sizes its indicator from
 * the title count.
 */
package com.alibaba.android.oa.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.TabContainerLayout;

public class NewRetailPageIndicator extends HorizontalScrollView  {
    /**
     * Used in place of null titles.
     */
    private static final CharSequence EMPTY_TEXT = "";

    /**
     * Called from setCurrentItem for every selection, including ones made in code, not only when a
     * tab is picked again.
     */
    public interface OnTabReselectedListener {
        void onTabSelected(int tabPosition);
    }

    private final TabContainerLayout tabContainer;
    private int selectedPosition;
    private OnTabReselectedListener reselectedListener;
    /**
     * When false, the selected tab draws the same thin underline as the others.
     */
    private boolean showTabIndicator;

    private final OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public final void onClick(View view) {
            TabView tabView = (TabView)view;
            // Read before setCurrentItem overwrites selectedPosition, so the comparison sees the
            // previously selected tab.
            int oldSelected = selectedPosition;
            int newSelected = tabView.index;
            setCurrentItem(newSelected);
            selectedPosition = newSelected;
            if (oldSelected != newSelected) {
                if (reselectedListener != null) {
                    reselectedListener.onTabSelected(newSelected);
                }
            }

        }
    };

    public NewRetailPageIndicator(Context context) {
        this(context, null);
    }

    public NewRetailPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new TabContainerLayout(context, R.attr.tabPageIndicatorStyle);
        // All tabs go in one container that wraps its content width and fills the height.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    public void setShowTabIndicator(boolean isShowTabIndicator) {
        showTabIndicator = isShowTabIndicator;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a scroll that was still pending when the view left the window. run clears
        // the field, so a scroll that has finished is not repeated.
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }

    }

    private List<String> titles;

    public void setTitleList(List<String> titles) {
        // Assigned before the loop because each TabView's initViews reads titles to size its
        // indicator.
        this.titles = titles;
        tabContainer.removeAllViews();
        int count = 0;
        if (this.titles != null) {
            count = this.titles.size();
        }
        CharSequence item = null;
        TabView chatTabView = null;
        for (int i = 0; i < count; i++) {
            item = this.titles.get(i);
            if (item == null) {
                item = EMPTY_TEXT;
            }
            if (Build.VERSION.SDK_INT >= 11) {
                // The byte argument only selects the constructor that applies the tab style
                // attribute.
                chatTabView = new TabView(getContext(), (byte) 0);
            } else {
                chatTabView = new TabView(getContext());
            }
            chatTabView.index = i;
            chatTabView.setFocusable(true);
            chatTabView.setOnClickListener(tabClickListener);
            chatTabView.titleText.setText(item);
            chatTabView.updateIndicator(false);
            // Zero width with weight 1 splits the container width evenly among the tabs.
            tabContainer.addView(chatTabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // The earlier position is kept unless it exceeds count. Selection is then set to tab 0 at
        // the end, and the listener is notified on each of the two calls.
        if (selectedPosition > count) {
            selectedPosition = count - 1;
        }

        setCurrentItem(selectedPosition);
        requestLayout();
        setCurrentItem(0);
    }

    Runnable scrollRunnable;

    public void setCurrentItem(int item) {
        // Does nothing before setTitleList has been given a non-null list.
        if (titles == null) {
            return;
        }
        selectedPosition = item;
        final int tabCount = tabContainer.getChildCount();
        View child;
        final int N = tabCount;
        for (int i = 0; i < N; i++) {
            child = tabContainer.getChildAt(i);
            // An index outside the tabs selects none, yet the listener below is still notified.
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            if (isSelected) {
                final View childAt = tabContainer.getChildAt(item);
                if (scrollRunnable != null) {
                    // Cancels any earlier scroll, so only the latest selection's scroll stays
                    // queued.
                    removeCallbacks(scrollRunnable);
                }
                // 将选中的标签滚动到居中位置
                scrollRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        // With a child at left 600 and width 200 in a strip 1000 wide, scrollPos
                        // is 600 - 400 = 200, which puts the tab's centre mid-view.
                        int scrollPos = childAt.getLeft() - (getWidth() - childAt.getWidth()) / 2;
                        smoothScrollTo(scrollPos, 0);
                        // Cleared so that onAttachedToWindow won't post a scroll that has already
                        // run.
                        scrollRunnable = null;
                    }
                };
                post(scrollRunnable);
                if (showTabIndicator) {
                    ((TabView) child).updateIndicator(true);
                } else {
                    ((TabView) child).updateIndicator(false);
                }
            } else {
                ((TabView) child).updateIndicator(false);
            }
        }

        if (reselectedListener != null) {
            reselectedListener.onTabSelected(item);
        }
    }

    final class TabView extends LinearLayout {

        TextView titleText;
        int index;
        private View indicatorView;
        private RelativeLayout indicatorLayout;

        @TargetApi(11)
        public TabView(Context context, byte unused) {
            super(context, null, R.attr.tabPageIndicatorStyle);
            initViews(context);
        }

        public TabView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            LayoutInflater inflater = LayoutInflater.from(context);
            initTextViewView(inflater);
            indicatorLayout = (RelativeLayout) findViewById(R.id.indicator_layout);
            titleText = (TextView) findViewById(R.id.tv_text);
            indicatorView = findViewById(R.id.newretail_indicator);
            // Tabs built while titles is null or empty keep the indicator width from the layout.
            if (titles == null || titles.isEmpty()) {
                return;
            }
            int count = titles.size();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
            // Screen width is split by the title count, at most three per screen: 1080px gives 540
            // for two titles and 360 for three or more.
            if (count > 0 && count < 3) {
                params.width = DisplayUtils.getScreenWidth(context) / count;
            } else if (count >= 3) {
                params.width = DisplayUtils.getScreenWidth(context) / 3;
            }
            indicatorLayout.setLayoutParams(params);
        }

        private void initTextViewView(LayoutInflater inflater) {
            inflater.inflate(R.layout.newretail_indicator_view, this);
        }

        public final void updateIndicator(boolean isSelected) {
            if (indicatorView == null) {
                return;
            }
            int bgColor = getContext().getResources().getColor(R.color.ui_common_content_fg_color_alpha_28);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)indicatorView.getLayoutParams();
            // A 3dp bar in the selected colour only when the tab is selected and the list doesn't
            // hold exactly one title; otherwise a 1px line in the faint colour.
            if (isSelected && (titles == null || titles.size() != 1)) {
                layoutParams.height = DisplayUtils.dp2px(getContext(), 3.0f);
                bgColor = getContext().getResources().getColor(R.color.newretail_tab_selected);
            } else {
                layoutParams.height = 1;
                bgColor = getContext().getResources().getColor(R.color.ui_common_content_fg_color_alpha_28);
            }
            indicatorView.setLayoutParams(layoutParams);
            indicatorView.setBackgroundColor(bgColor);
        }
    }
}
