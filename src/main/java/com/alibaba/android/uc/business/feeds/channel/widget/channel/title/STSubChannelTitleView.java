/*
 * Shows a horizontally scrolling row of sub-channel tabs for one ChannelItem, with an optional
 * filter button pinned on the right. bindData rebuilds one SubTabView per sub-channel inside a
 * LinearLayout held by a HorizontalScrollView, then selects the tab whose id matches the item's
 * current channel id. Every selection path (tab click, bindData, onChannelTabEvent,
 * switchToSubChannel) ends in selectSubChannel. That method stores the index, writes the new
 * current id back into the shared ChannelItem, restyles the tabs and reports the change to the
 * observer. switchToSubChannel also animates the scroll so the chosen tab is centred.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.title;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.commonui.base.ui.text.utils.FontSizeUtil;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ViewConstructor"})
public class STSubChannelTitleView extends FrameLayout implements TabPager.ScrollableChildView {
    private LinearLayout tabContainer;
    private HorizontalScrollView scrollView;
    private ValueAnimator scrollAnimator;
    // One reusable task instance, so scrollToTab can drop a still-pending scroll with
    // removeCallbacks before posting a new target.
    private SmoothScrollAnimatorTask smoothScrollTask;
    // Index into the sub-channel list of the tab shown as checked; only assigned after
    // selectSubChannel has range-checked it.
    private int selectedIndex;
    private ChannelItem channelItem;
    private List<SubTabView> tabViews = new ArrayList<>();
    private RectF screenRect = new RectF();
    private IObserver observer;
    private SubChannelFilterViewController filterController;

    public STSubChannelTitleView(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        this.initScrollAnimator();
        this.initViews();
        filterController = new SubChannelFilterViewController(context);
    }

    // Computes a scroll position that centres one tab and drives scrollAnimator toward it; it runs
    // through post from scrollToTab.
    public class SmoothScrollAnimatorTask implements Runnable {
        private int targetIndex;

        private SmoothScrollAnimatorTask() { }

        void setTargetIndex(int targetIndex) {
            this.targetIndex = targetIndex;
        }

        @Override
        public void run() {
            View targetView = STSubChannelTitleView.this.tabContainer.getChildAt(this.targetIndex);
            // A target index with no child at that position leaves the scroll where it is.
            if (targetView != null) {
                // Target scroll is the tab centre minus half this view's width. Example: tab left
                // 400 and width 100 give a centre of 450; with a 360 px wide view the target is
                // 450 - 180 = 270. HorizontalScrollView.scrollTo clamps a negative or too-large
                // target.
                int dstx = targetView.getLeft() + (targetView.getWidth() >> 1) -
                        (STSubChannelTitleView.this.getWidth() >> 1);
                int scrollX = STSubChannelTitleView.this.scrollView.getScrollX();
                STSubChannelTitleView.this.scrollAnimator.setIntValues(new int[]{scrollX, dstx});
                // Duration grows with distance at 0.25 ms per pixel: scrolling from 70 to 270
                // takes 200 * 0.25 = 50 ms, and zero distance gives a zero-length animation.
                STSubChannelTitleView.this.scrollAnimator.setDuration((int) (0.25f * (float) Math.abs(scrollX - dstx)));
                STSubChannelTitleView.this.scrollAnimator.start();
            }
        }
    }

    public class TabContainer extends LinearLayout {
        private int spacing;

        public TabContainer(Context context) {
            super(context);
        }

        private int getHorizontalPadding() {
            return STSubChannelTitleView.this.getPaddingLeft() + STSubChannelTitleView.this.getPaddingRight();
        }

        private int getParentWidth() {
            return STSubChannelTitleView.this.getMeasuredWidth();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            int childCount = this.getChildCount();
            if (childCount > 0) {
                int layout = this.getChildAt(0).getLeft();
                for (int i = 0; i < childCount; ++i) {
                    View child = this.getChildAt(i);
                    child.layout(layout, child.getTop(), layout + child.getMeasuredWidth(), child.getBottom());
                    layout += child.getMeasuredWidth() + this.spacing;
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int totalCount = this.getChildCount();
            int validCount = Math.min(5, totalCount);
            int validTabWidthSum = 0;
            int validIndex = 0;
            while (validIndex < validCount) {
                if (validTabWidthSum + this.getChildAt(validIndex).getMeasuredWidth() >= this.getParentWidth()) break;
                validTabWidthSum += this.getChildAt(validIndex).getMeasuredWidth();
                ++validIndex;
            }
            int validLeftSpace = this.getParentWidth() - validTabWidthSum - this.getHorizontalPadding();
            // divide by at least one tab when none fits
            this.spacing = Math.max(validLeftSpace / Math.max(validIndex, 1), 0);
            int measureWidth = 0;
            for (int i = 0; i < totalCount; ++i) {
                measureWidth += this.getChildAt(i).getMeasuredWidth() + this.spacing;
            }
            this.setMeasuredDimension(measureWidth - this.spacing, MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    // Builds one tab whose clicks pass through ThrottleClickListener to onTabClicked, which finds
    // the tab by reference in tabViews. An empty name leaves the tab text unset.
    private SubTabView createTabView(ChannelItem item) {
        SubTabView tabView = new SubTabView(this.getContext());
        tabView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                STSubChannelTitleView.this.onTabClicked(v);
            }
        });
        // configTabView sets the text size and the unchecked style before the tab is first shown.
        tabView.configTabView();
        String channelName = item.getName();
        if (!TextUtils.isEmpty(channelName)) {
            tabView.setText(channelName);
        }
        return tabView;
    }

    private void initScrollAnimator() {
        this.scrollAnimator = new ValueAnimator();
        // Each animated frame moves the scroll view straight to the interpolated x, so the
        // animator alone produces the motion.
        this.scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                STSubChannelTitleView.this.scrollView.scrollTo(value, 0);
            }
        });
        this.smoothScrollTask = new SmoothScrollAnimatorTask();
    }

    // The view tree is this FrameLayout holding a HorizontalScrollView, which holds a horizontal
    // LinearLayout of tabs. The filter button is later added as a second child of this
    // FrameLayout, drawn above the scroll view.
    private void initViews() {
        this.setBackgroundColor(Color.WHITE);
        this.scrollView = new HorizontalScrollView(this.getContext());
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.scrollView.setOverScrollMode(OVER_SCROLL_NEVER);

        ViewGroup.LayoutParams scrollLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(this.scrollView, scrollLayoutParams);

        ViewGroup.LayoutParams tabContainerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.tabContainer = new LinearLayout(this.getContext());
        this.tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.tabContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.scrollView.addView(this.tabContainer, tabContainerParams);
    }

    // Central selection routine. A missing channel, a missing sub-channel list, or a position
    // outside 0..size-1 (including -1 from a failed indexOf) does nothing, and no event is sent.
    private void selectSubChannel(int position, int event, boolean statistic) {
        if (this.channelItem != null) {
            List<ChannelItem> subChannels = this.channelItem.getSub_channels();
            if (subChannels != null && position < subChannels.size() && position >= 0) {
                this.selectedIndex = position;
                ChannelItem subChannelItem = subChannels.get(position);
                long subChannelId = subChannelItem.getId();
                // The old id is read before it is overwritten, so the event can carry both
                // OldChannelId and the new ChannelId.
                long currentChannelId = this.channelItem.getCurrentChannelId();
                // The ChannelItem is shared with callers; its current id is changed in place
                // before the observer is told.
                this.channelItem.setCurrentChannelId(subChannelId);
                this.updateCheckedState();
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.ChannelId, subChannelId);
                params.put(EventParamsKey.OldChannelId, currentChannelId);
                params.put(EventParamsKey.ChannelItem, this.channelItem);
                observer.handleEvent(event, params, null);
                // params is recycled right after handleEvent returns, so observers must copy what
                // they need rather than keep the object.
                params.recycle();
                // channel click收口在这
                if (statistic) {
                    // Only tab clicks pass statistic = true; bindData and switchToSubChannel
                    // record no click.
                    STChannelStatistics.statEntrance(this.channelItem.getChannelType(), subChannelId, "click");
                }
            }
        }
    }

    private void onTabClicked(View view) {
        if (this.tabViews == null) {
            return;
        }
        // indexOf compares the clicked view by reference; 451 is the same event id that
        // switchToSubChannel sends.
        int index = this.tabViews.indexOf(view);
        this.selectSubChannel(index, 451, true);
    }

    // Leaves exactly the tab at selectedIndex checked; SubTabView.setChecked only restyles tabs
    // whose state actually flips.
    private void updateCheckedState() {
        int tabCount = this.tabViews.size();
        for (int i = 0; i < tabCount; ++i) {
            SubTabView tabView = this.tabViews.get(i);
            if (i == this.selectedIndex) {
                tabView.setChecked(true);
            } else {
                tabView.setChecked(false);
            }
        }
    }

    // Cancels any running scroll and any queued target, then posts the task so tab positions are
    // read later on the UI thread rather than immediately.
    private void scrollToTab(int targetIndex) {
        this.scrollAnimator.cancel();
        this.removeCallbacks(this.smoothScrollTask);
        this.smoothScrollTask.setTargetIndex(targetIndex);
        this.post(this.smoothScrollTask);
    }

    public static int getDefaultHeight() {
        // 48 dp scaled by the font size factor and truncated: at density 3 that is 144 px, and
        // with a factor of 1.2 it becomes 172.
        return (int) (ResHelper.dpToPxI(48.0f) * FontSizeUtil.getFontScaleSize());
    }

    // Rebuilds all tabs for a new item. A null item, or one without sub-channels, hides the whole
    // bar and leaves the old tabs in place.
    public void bindData(ChannelItem item) {
        this.channelItem = item;
        if (this.channelItem == null || !this.channelItem.hasSubChannel()) {
            this.setVisibility(GONE);
            return;
        }

        List<ChannelItem> subChannels = this.channelItem.getSub_channels();
        this.setVisibility(VISIBLE);
        // All previous tabs are discarded, so every bind creates fresh SubTabView instances.
        this.tabViews.clear();
        this.tabContainer.removeAllViews();

        int displayIndex = 0;
        for (int i = 0; i < subChannels.size(); ++i) {
            ChannelItem subItem = subChannels.get(i);
            SubTabView tabView;
            if (i < this.tabViews.size()) {
                tabView = this.tabViews.get(i);
            } else {
                tabView = this.createTabView(subItem);
                this.tabViews.add(tabView);
            }
            // The tab matching the current channel id becomes displayIndex; if none matches, the
            // first tab (index 0) is selected.
            if (subItem.getId() == item.getCurrentChannelId()) {
                tabView.setChecked(true);
                displayIndex = i;
            }

            LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tabLayoutParams.gravity = Gravity.CENTER;
            // 第一个需要设置左边
            if (i == 0) {
                tabLayoutParams.leftMargin = ResHelper.getDimenInt(R.dimen.sub_channel_left_margin);
            }
            tabLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.sub_channel_right_margin);
            // 最后一个如果有筛选则需要为筛选预留空间
            if (i == subChannels.size() - 1) {
                if (!StringUtil.isEmptyWithNull(channelItem.selector_url)) {
                    tabLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_52);
                } else {
                    tabLayoutParams.rightMargin = ResHelper.getDimenInt(R.dimen.dp16);
                }
            }

            this.tabContainer.addView(tabView, tabLayoutParams);
        }

        // filter
        filterController.bindView(this, scrollView, channelItem);
        // Selecting displayIndex with event 452 notifies the observer and restyles the tabs, with
        // no click statistic and no scroll to the tab.
        this.onChannelTabEvent(displayIndex, 452);
    }

    // Returns this view's on-screen bounds in the shared screenRect field, so the result is
    // overwritten by the next call.
    protected RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        this.screenRect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return this.screenRect;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        RectF rect = this.calcViewScreenLocation(this);
        return rect.contains(ev.getRawX(), ev.getRawY());
    }

    @Override
    public int getTabIndex() {
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int oldIndex, int newIndex) {
    }

    public void onChannelTabEvent(int position, int event) {
        this.selectSubChannel(position, event, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animator so it no longer drives scrollTo after the view leaves the window.
        if (this.scrollAnimator != null) {
            this.scrollAnimator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While an automatic scroll is animating, touches on this bar itself are not consumed.
        if (this.scrollAnimator.isRunning()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    // Selects the first sub-channel whose id equals channelId, centring it and sending event 451
    // with no click statistic. Returns false when there is no item, no sub-channel list or no
    // match.
    public boolean switchToSubChannel(long channelId) {
        ChannelItem item = this.channelItem;
        if (item != null && item.sub_channels != null) {
            List<ChannelItem> subChannels = this.channelItem.sub_channels;
            int count = subChannels.size();
            for (int i = 0; i < count; i = i + 1) {
                ChannelItem child = subChannels.get(i);
                if (child.getId() == channelId) {
                    // The scroll is posted, so it starts after the selection below has already
                    // been reported.
                    scrollToTab(i);
                    this.onChannelTabEvent(i, 451);
                    return true;
                }
            }
        }
        return false;
    }
}
