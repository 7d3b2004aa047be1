/*
 * Builds the we-media detail screen: a vertical LinearLayout inside this frame holds a title bar,
 * a thin divider and a channel pager below them. The interface methods are answered by delegating
 * to three widgets. The adapter maps tab indexes to channel items and ids, the channel view holds
 * the pages and the current tab, and the title view holds the tab strip. This view is passed as
 * the observer to the title view, adapter and channel view, and handleEvent forwards everything
 * those widgets report to the presenter. initViews must have run before the other methods, since
 * the widget fields stay null until then.
 */
package com.alibaba.android.uc.business.webmedia.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.mvp.BaseFrameView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelAdapter;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.scrollbar.STFeedsScrollableTabBar;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STChannelTitleView;
import com.alibaba.android.uc.business.webmedia.detail.tracker.WeMediaTrackerPageInfoGenerator;
import com.alibaba.android.uc.framework.ui.widget.ITabViewPagerListener;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class WeMediaDetailView extends BaseFrameView<IWeMediaDetailView, WeMediaDetailPresenter>
        implements IWeMediaDetailView, IObserver {
    private static transient /* synthetic */ IpChange $ipChange;

    public static final String TAG = "WeMediaDetailView";
    /**
     * Source of the tab list: resolves index to channel item or id and id back to index.
     */
    private STChannelAdapter channelAdapter;
    /**
     * Pager holding one content tab per channel; it answers the current tab and receives commands
     * and responses.
     */
    private STChannelView channelView;
    private LinearLayout container;
    private STChannelTitleView titleView;
    /**
     * Given the author in updateChannelList so the adapter's pages can build tracking info for
     * this author.
     */
    private WeMediaTrackerPageInfoGenerator trackerPageInfoGenerator;

    public WeMediaDetailView(@NonNull Context context) {
        super(context);
    }

    /**
     * Children stack in call order, so the order of calls in initViews decides what sits on top.
     */
    private void addToContainer(View view, LinearLayout.LayoutParams params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91911")) {
            ipChange.ipc$dispatch("91911", new Object[]{this, view, params});
            return;
        }

        this.container.addView(view, params);
    }

    private LinearLayout.LayoutParams createLayoutParams(int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91918")) {
            return (LinearLayout.LayoutParams) ipChange.ipc$dispatch("91918", new Object[]{this, Integer.valueOf(height)});
        }
        // Width is always MATCH_PARENT; the height argument takes -1 for MATCH_PARENT or -2
        // for WRAP_CONTENT.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    /**
     * The title bar wraps its content height, and the divider's height comes from the thin
     * item-divider dimension.
     */
    private void initTitleView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91922")) {
            ipChange.ipc$dispatch("91922", new Object[]{this});
            return;
        }

        this.titleView = new STChannelTitleView(getContext(), this);
        this.titleView.setBackgroundColor(Color.WHITE);
        addToContainer(this.titleView, createLayoutParams(-2));

        View dividerView = new View(getContext());
        dividerView.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        addToContainer(
                dividerView,
                createLayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_item_divider_height_thin))
        );
    }

    /**
     * Pull-to-refresh is turned off on the adapter. The channel view is added last with a
     * MATCH_PARENT height, so it takes the space left under the title and divider.
     */
    private void initChannelView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91923")) {
            ipChange.ipc$dispatch("91923", new Object[]{this});
            return;
        }

        this.trackerPageInfoGenerator = new WeMediaTrackerPageInfoGenerator();
        this.channelAdapter = new STChannelAdapter(getContext(), this);
        this.channelAdapter.setTrackerPageInfoGenerator(this.trackerPageInfoGenerator);
        this.channelAdapter.setPullToRefreshEnable(false);
        this.channelView = new STChannelView(getContext(), this.channelAdapter, this);

        addToContainer(this.channelView, createLayoutParams(-1));
    }

    /**
     * Must run first in initViews, because addToContainer writes into this container.
     */
    private void initContainer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91924")) {
            ipChange.ipc$dispatch("91924", new Object[]{this});
            return;
        }

        this.container = new LinearLayout(getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        addView(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public long getChannelIdByTab(int tabIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91913")) {
            return (long) ipChange.ipc$dispatch("91913", new Object[]{this, Integer.valueOf(tabIndex)});
        }

        // The index is a position in the adapter's current data, as set by updateChannelList.
        return this.channelAdapter.getChannelIdByIndex(tabIndex);
    }

    @Override
    public ChannelItem getChannelItem(int tabIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91914")) {
            return (ChannelItem) ipChange.ipc$dispatch("91914", new Object[]{this, Integer.valueOf(tabIndex)});
        }

        return this.channelAdapter.getChannelItemByIndex(tabIndex);
    }

    @Override
    public long getCurrentChannelId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91915")) {
            return (long) ipChange.ipc$dispatch("91915", new Object[]{this});
        }
        // Combines the pager's selected position with the adapter's mapping: with the pager on tab
        // 1 it returns the id of the adapter's item at index 1.
        return getChannelIdByTab(getCurrentTab());
    }

    @Override
    public int getCurrentTab() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91916")) {
            return (int) ipChange.ipc$dispatch("91916", new Object[]{this});
        }

        return this.channelView.getCurrentTab();
    }

    /**
     * Reads the title bar's own selection, which onTabPagerChange moves to follow the pager.
     */
    @Override
    public int getCurrentTitleTab() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91917")) {
            return (int) ipChange.ipc$dispatch("91917", new Object[]{this});
        }

        return this.titleView.getCurrentTab();
    }

    /**
     * Not part of the view interface; updateChannel uses the same channel-view lookup to reach a
     * page.
     */
    public View getTabPager(int tabIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91919")) {
            return (View) ipChange.ipc$dispatch("91919", new Object[]{this, Integer.valueOf(tabIndex)});
        }

        return this.channelView.getTabPager(tabIndex);
    }

    @Override
    public STChannelTitleView getTitleLayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91920")) {
            return (STChannelTitleView) ipChange.ipc$dispatch("91920", new Object[]{this});
        }
        return this.titleView;
    }

    /**
     * All events raised by the child widgets arrive here because this view is their observer, and
     * every one is passed to the presenter unchanged.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams dataParams, EventParams result) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91921")) {
            return (boolean) ipChange.ipc$dispatch("91921", new Object[]{this, Integer.valueOf(eventId), dataParams, result});
        }
        return this.presenter.handleEvent(eventId, dataParams, result);
    }

    /**
     * Order matters: the container must exist before anything is added, and the title is added
     * before the channel view so it sits above it.
     */
    @Override
    public void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91925")) {
            ipChange.ipc$dispatch("91925", new Object[]{this});
            return;
        }

        initContainer();
        initTitleView();
        initChannelView();
    }

    /**
     * Tears down the channel view once this view leaves the window; calls after this point still
     * reach the destroyed channel view.
     */
    @Override
    protected void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91926")) {
            ipChange.ipc$dispatch("91926", new Object[]{this});
            return;
        }

        super.onDetachedFromWindow();
        this.channelView.destroy();
    }

    /**
     * Only newTab is used, to move the title bar's selection so it matches the page the pager now
     * shows.
     */
    @Override
    public void onTabPagerChange(int newTab, int oldTab, long channelId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91927")) {
            ipChange.ipc$dispatch("91927", new Object[]{this, Integer.valueOf(newTab), Integer.valueOf(oldTab), Long.valueOf(channelId)});
            return;
        }

        this.titleView.setCurrentTab(newTab);
    }

    /**
     * A title tap is replayed on the pager, with anim deciding whether the page switch animates.
     */
    @Override
    public void performChannelTitleClick(int tabIndex, boolean anim) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91928")) {
            ipChange.ipc$dispatch("91928", new Object[]{this, Integer.valueOf(tabIndex), Boolean.valueOf(anim)});
            return;
        }

        this.channelView.onTabClicked(tabIndex, anim);
    }

    /**
     * Only the tab currently shown receives the command; with no current tab view it reports
     * false.
     */
    @Override
    public boolean processCommand(int commandId, EventParams inParam, EventParams outParam) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91929")) {
            return (boolean) ipChange.ipc$dispatch("91929", new Object[]{this, Integer.valueOf(commandId), inParam, outParam});
        }

        AbstractContentTab tabView = this.channelView.getCurrentTabView();
        if (tabView != null) {
            return tabView.processCommand(commandId, inParam, outParam);
        }
        return false;
    }

    @Override
    public void switchToNormalIfEmpty() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91930")) {
            ipChange.ipc$dispatch("91930", new Object[]{this});
            return;
        }

        if (this.channelView.getCurrentTabView() != null) {
            this.channelView.getCurrentTabView().switchToNormalIfEmpty();
        }
    }

    /**
     * Maps the channel id to its page, then tells that page whether it is the one on screen. A
     * response for the channel at index 2 while the pager shows 0 gives notifyResponse(false,
     * response). Pages that are not content tabs get nothing.
     */
    @Override
    public void updateChannel(long channelId, InfoFlowResponse response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91931")) {
            ipChange.ipc$dispatch("91931", new Object[]{this, Long.valueOf(channelId), response});
            return;
        }

        int position = this.channelAdapter.getIndexByChannelId(channelId);
        View pagerView = this.channelView.getTabPager(position);
        if (pagerView instanceof AbstractContentTab) {
            ((AbstractContentTab) pagerView).notifyResponse(
                    this.channelView.getCurrentTab() == position,
                    response
            );
        }
    }

    /**
     * The tracker receives the author before the adapter gets the new list and is told to redraw.
     */
    @Override
    public void updateChannelList(WeMediaAuthor author, List<ChannelItem> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91932")) {
            ipChange.ipc$dispatch("91932", new Object[]{this, author, list});
            return;
        }

        this.trackerPageInfoGenerator.setWeMediaData(author);
        this.channelAdapter.setData(list);
        this.channelAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the items with a selected-tab text color, a normal-tab text color and an indicator line
     * color. It then gives the title bar a listener it can ask whether the pager has stopped
     * scrolling, and finally calls onThemeChanged on the title bar.
     */
    @Override
    public void updateChannelTitle(List<ChannelItem> list, int selectedTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91933")) {
            ipChange.ipc$dispatch("91933", new Object[]{this, list, Integer.valueOf(selectedTab)});
            return;
        }

        this.titleView.setChannelItems(
                list,
                selectedTab,
                new STFeedsScrollableTabBar.ColorConfig(
                        R.color.skin_subscription_tab_title_select,
                        R.color.skin_subscription_tab_title_normal,
                        R.color.skin_subscription_tab_select_line
                )
        );
        this.titleView.setTabViewPager(new ITabViewPagerListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public boolean isViewPagerStopScrolling() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91910")) {
                    return (boolean) ipChange.ipc$dispatch("91910", new Object[]{this});
                }

                // Reports false while the channel view is still null, as well as while it is
                // scrolling.
                return WeMediaDetailView.this.channelView != null && WeMediaDetailView.this.channelView.isScrollFinish();
            }
        });
        this.titleView.onThemeChanged();
    }

    /**
     * Every call creates a new presenter wired to this view.
     */
    @Override
    public WeMediaDetailPresenter bindPresenter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91912")) {
            return (WeMediaDetailPresenter) ipChange.ipc$dispatch("91912", new Object[]{this});
        }
        return new WeMediaDetailPresenter(this);
    }
}
