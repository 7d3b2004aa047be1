/*
 * The contract between the we-media detail presenter and its screen. Through it the presenter maps
 * tab indexes to channel items and ids, and reads the selected tab from both the pager and the
 * title bar. It also forwards commands to the visible tab and pushes channel lists, titles and
 * article responses into the screen.
 */
package com.alibaba.android.uc.business.webmedia.detail;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STChannelTitleView;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.event.EventParams;

import java.util.List;

public interface IWeMediaDetailView extends IBaseView<WeMediaDetailPresenter> {

    long getChannelIdByTab(int tabIndex);
    ChannelItem getChannelItem(int tabIndex);
    long getCurrentChannelId();
    int getCurrentTab();
    int getCurrentTitleTab();
    STChannelTitleView getTitleLayer();
    void onTabPagerChange(int newTab, int oldTab, long channelId);
    void performChannelTitleClick(int tabIndex, boolean anim);
    /**
     * The returned flag tells the caller whether the command was handled, and implementations may
     * report false when no tab can take it.
     */
    boolean processCommand(int commandId, EventParams inParam, EventParams outParam);
    void switchToNormalIfEmpty();
    void updateChannel(long channelId, InfoFlowResponse response);
    void updateChannelList(WeMediaAuthor author, List<ChannelItem> list);
    void updateChannelTitle(List<ChannelItem> list, int selectedTab);
}
