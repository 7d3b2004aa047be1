package com.alibaba.android.uc.business.playlist;

import com.alibaba.android.uc.base.mvp.IBaseView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.title.STChannelTitleView;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;

import java.util.List;

/**
 * View contract driven by PlayListDetailPresenter. A tab index is a position in the channel list,
 * and getChannelItem and getChannelIdByTab map that index to its channel. updateChannel finds its
 * tab by channel id instead, so a response can reach a tab that is not the current one.
 */
public interface IPlayListDetailView extends IBaseView<PlayListDetailPresenter> {
	/**
	 * 切换通道 TAB
	 *
	 * @param newTab 新 TAB
	 * @param oldTab 旧 TAB
	 * @param channelId 频道 ID
	 */
	void onTabPagerChange(int newTab, int oldTab, long channelId);

	/**
	 * 获取通道 ID
	 * @param tabIndex tab 索引
	 * @return 通道 ID
	 */
	long getChannelIdByTab(int tabIndex);

	/**
	 * 获取通道项
	 * @param tabIndex tab 索引
	 * @return 通道项
	 */
	ChannelItem getChannelItem(int tabIndex);

	/**
	 * 获取当前通道
	 * @return 当前通道 ID
	 */
	long getCurrentChannelId();
	/**
	 * 获取当前 TAB 索引
	 * @return 当前 TAB 索引
	 */
	int getCurrentTab();

	/**
	 * 获取标题当前 TAB ID
	 *
	 * @return 标签ID
	 */
	int getCurrentTitleTab();

	/**
	 * 点击通道
	 *
	 * @param tabId 标签 ID
	 * @param isUser 是否用户点击
	 */
	void performChannelTitleClick(int tabId, boolean isUser);

	/**
	 * 当前页为空时切换到正常视图
	 */
	void switchToNormalIfEmpty();

	/**
	 * 获取标题图层
	 *
	 * @return 获取标题图层
	 */
	STChannelTitleView getTitleLayer();

	/**
	 * 更新
	 * @param channelId 通道 ID
	 * @param response 响应
	 */
	void updateChannel(long channelId, InfoFlowResponse response);

	/**
	 * 更新通道列表
	 * @param channelItems 通道列表
	 */
	void updateChannelList(List<ChannelItem> channelItems);

	/**
	 * 更新通道标题
	 *
	 * @param channelItems 通道列表
	 * @param selectTabId  被选通道 tab 索引
	 */
	void updateChannelTitle(List<ChannelItem> channelItems, int selectTabId);
}
