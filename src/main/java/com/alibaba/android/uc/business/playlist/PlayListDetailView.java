/*
 * Builds a vertical screen of a channel title bar, a thin divider and a channel pager, and serves
 * IPlayListDetailView by delegating to the title view, the pager and its adapter. Both child
 * widgets get this view as observer, so their events reach handleEvent and go on to the presenter
 * made in bindPresenter. initViews must run before the other methods, since only it creates
 * titleView, channelView and channelAdapter, which they dereference without checks. updateChannel
 * routes a loaded response to the page that shows its channel.
 */
package com.alibaba.android.uc.business.playlist;

import android.content.Context;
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
import com.alibaba.android.uc.framework.ui.widget.ITabViewPagerListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class PlayListDetailView extends BaseFrameView<IPlayListDetailView, PlayListDetailPresenter> implements IPlayListDetailView, IObserver {

    private static final String TAG = PlayListDetailView.class.getSimpleName();
    private STChannelTitleView titleView;
    private STChannelView channelView;
    private STChannelAdapter channelAdapter;

    private LinearLayout contentLayout;

    public PlayListDetailView(@NonNull Context context) {
        super(context);
    }

    @Override
    public PlayListDetailPresenter bindPresenter() {
        return new PlayListDetailPresenter(this);
    }

    /**
     * Children are appended in call order, so the order of the init calls fixes the top-to-bottom
     * stacking.
     */
    private void addToContent(View child, LinearLayout.LayoutParams layoutParams) {
        contentLayout.addView(child, layoutParams);
    }

    private void initTitleLayer() {
        titleView = new STChannelTitleView(getContext(), this);
        titleView.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        // The title bar takes full width and wraps its height.
        addToContent(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View decorLine = new View(getContext());
        decorLine.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray10_color));
        // A gray full-width line whose height is the thin divider dimension, separating the title
        // bar from the pager.
        addToContent(decorLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_item_divider_height_thin)));
    }

    private void initChannelView() {
        // Passing this as observer sends the adapter's events through handleEvent to the
        // presenter.
        channelAdapter = new STChannelAdapter(getContext(), this);
        // 是否自动页面打点
        channelAdapter.setAutoPageView(false);
        // Pull-to-refresh is turned off on the adapter.
        channelAdapter.setPullToRefreshEnable(false);
        channelView = new STChannelView(getContext(), channelAdapter, this);
        addToContent(channelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void initContentLayout() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Must exist before initTitleLayer and initChannelView, because addToContent adds to it.
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 销毁
     */
    public void destroy() {
        // The null checks let destroy run even before initViews; the adapter's data is cleared
        // with null.
        if (channelView != null) {
            channelView.destroy();
        }
        if (channelAdapter != null) {
            channelAdapter.setData(null);
        }
    }

    /**
     * 获取通道 ID
     *
     * @param tabIndex tab 索引
     * @return 通道 ID
     */
    @Override
    public long getChannelIdByTab(int tabIndex) {
        // Tab indexes map to channels through the adapter's data set by updateChannelList.
        return channelAdapter.getChannelIdByIndex(tabIndex);
    }

    /**
     * 获取频道项
     * @param tabIndex tab 索引
     * @return 频道项
     */
    @Override
    public ChannelItem getChannelItem(int tabIndex) {
        return channelAdapter.getChannelItemByIndex(tabIndex);
    }

    /**
     * 获取当前通道
     * @return 当前通道 ID
     */
    @Override
    public long getCurrentChannelId() {
        // The current channel follows the pager's tab, not the title bar's.
        return getChannelIdByTab(getCurrentTab());
    }

    /**
     * 获取当前 TAB 索引
     * @return 当前 TAB 索引
     */
    @Override
    public int getCurrentTab() {
        return channelView.getCurrentTab();
    }

    /**
     * 获取标题当前 TAB ID
     *
     * @return 标签ID
     */
    @Override
    public int getCurrentTitleTab() {
        // Read from the title bar, apart from getCurrentTab, which reads the pager.
        return titleView.getCurrentTab();
    }

    /**
     * 获取通道页面视图
     *
     * @param index 下标
     * @return 视图
     */
    public View getTabPager(int index) {
        return channelView.getTabPager(index);
    }

    /**
     * 获取标题图层
     *
     * @return 获取标题图层
     */
    @Override
    public STChannelTitleView getTitleLayer() {
        return titleView;
    }

    /**
     * 将事件交给 Presenter 处理
     *
     * @param eventId 事件 ID
     * @param params  入参
     * @param result  返回的结果
     */
    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams result) {
        return presenter.handleEvent(eventId, params, result);
    }

    @Override
    public void initViews() {
        // The content layout comes first because the other two add into it; the title is added
        // before the pager so it sits above.
        initContentLayout();
        initTitleLayer();
        initChannelView();
    }

    /**
     * 切换通道 TAB
     *
     * @param newTab    新 TAB
     * @param oldTab    旧 TAB
     * @param channelId 频道 ID
     */
    @Override
    public void onTabPagerChange(int newTab, int oldTab, long channelId) {
        // Only the title bar's selection moves to newTab.
        titleView.setCurrentTab(newTab);
    }

    /**
     * 主题变换
     */
    public void onThemeChange() {
        titleView.onThemeChanged();
    }

    /**
     * 点击通道
     *
     * @param tabId  标签 ID
     * @param isUser 是否用户点击
     */
    @Override
    public void performChannelTitleClick(int tabId, boolean isUser) {
        // The click and its isUser flag are forwarded to the pager.
        channelView.onTabClicked(tabId, isUser);
    }

    /**
     * 当前页为空时切换到正常视图
     */
    @Override
    public void switchToNormalIfEmpty() {
        // Acts on the page currently shown only.
        channelView.getCurrentTabView().switchToNormalIfEmpty();
    }

    @Override
    public void updateChannel(long channelId, InfoFlowResponse response) {
        // Maps the channel back to its page; the first argument is true only when that page is
        // showing, so a response for index 2 while tab 0 is shown passes false. Pages that are not
        // AbstractContentTab are ignored.
        int index = channelAdapter.getIndexByChannelId(channelId);
        View v = channelView.getTabPager(index);
        if (v instanceof AbstractContentTab) {
            ((AbstractContentTab) v).notifyResponse(channelView.getCurrentTab() == index, response);
        }
    }

    /**
     * 更新通道列表
     * @param channelItems 通道列表
     */
    @Override
    public void updateChannelList(List<ChannelItem> channelItems) {
        channelAdapter.setData(channelItems);
        // The adapter is notified right after the data is replaced so its pages are rebuilt.
        channelAdapter.notifyDataSetChanged();
    }

    /**
     * 更新通道标题
     *
     * @param channelItems 通道列表
     * @param selectTabId  被选通道 tab 索引
     */
    @Override
    public void updateChannelTitle(List<ChannelItem> channelItems, int selectTabId) {
        // A null list leaves the title bar untouched.
        if (channelItems == null) {
            return;
        }
        // An empty or single-channel list hides the title bar, since there is nothing to switch
        // between; two or more show it.
        if (channelItems.size() <= 1) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }

        titleView.setChannelItems(channelItems, selectTabId,
                new STFeedsScrollableTabBar.ColorConfig(R.color.skin_home_channel_title_select,
                        R.color.skin_home_channel_title_normal, R.color.skin_home_channel_select_line));
        // The title bar asks whether the pager has stopped scrolling; before channelView exists
        // the answer is false.
        titleView.setTabViewPager(new ITabViewPagerListener() {
            @Override
            public boolean isViewPagerStopScrolling() {
                if (channelView != null) {
                    return channelView.isScrollFinish();
                }
                return false;
            }
        });
        // Reapplies theme colors to the title bar after its items are set.
        onThemeChange();
    }
}
