/*
 * Drives a channel-paged list: the view forwards every widget event to handleEvent, which handles
 * a few ids itself and then offers each event to the handlers registered in onAttach. Article
 * loads go through requestArticles, which keeps a per-tab page counter, asks the feeds data
 * service for five items at a time, tags each returned item with the current articleId and passes
 * the response to view.updateChannel. requestArticles reads pageOffsets, which only
 * initChannelOffsets creates, so setChannelItemList with a non-null list has to run before any tab
 * switch or request event.
 */
package com.alibaba.android.uc.business.playlist;

import com.alibaba.android.uc.base.mvp.BasePresenter;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelBottomBarHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelPlayListHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.webmedia.detail.handler.TitleLayerHandler;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.HandlerCenter;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayListDetailPresenter extends BasePresenter<IPlayListDetailView> implements IObserver, STChannelCallback {
	private static final String TAG = PlayListDetailPresenter.class.getSimpleName();

	/**
	 * Holds the delegate handlers; registerHandlers fills it and handleEvent consults it after its
	 * own switch.
	 */
	private HandlerCenter handlerCenter = new HandlerCenter();
	private ChannelType channelType = STFeedsChannelType.PLAYLIST;

	private String articleId;
	private int channelCount;
	/** Key 是 tabId **/
	private Map<String, Integer> pageOffsets;
	/**
	 * Channel ids that loadChannelAt has already requested; nothing removes ids from it, so it
	 * lives as long as the presenter.
	 */
	private Set<Long> requestedChannelIds = new HashSet<>();

	public PlayListDetailPresenter(IPlayListDetailView view) {
		super(view);
	}

	/**
	 * 注册事件
	 */
	private void registerHandlers() {
		// The handlers need the view's context and its title layer, so registration runs from
		// onAttach rather than the constructor.
		STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(view.getContext());
		handlerCenter.addHandler(new STChannelStatHandler(activityContext, this));
		handlerCenter.addHandler(new STChannelClickHandler(view.getContext(), this, this));
		handlerCenter.addHandler(new TitleLayerHandler(view.getTitleLayer()));
		handlerCenter.addHandler(new STChannelPlayListHandler(activityContext));
		handlerCenter.addHandler(new STChannelBottomBarHandler());
	}

	/**
	 * 初始化通道偏移量
	 *
	 * @param channelItems 通道列表
	 */
	private void initChannelOffsets(List<ChannelItem> channelItems) {
		// A null list leaves pageOffsets and channelCount as they were.
		if (channelItems == null) {
			return;
		}
		channelCount = channelItems.size();
		pageOffsets = new HashMap<>(channelCount);
		for (int i = 0; i < channelItems.size(); i++) {
			// Keys are item ids as strings, the same form requestArticles looks up; every tab
			// starts at page 0, and duplicate ids share one entry.
			pageOffsets.put(String.valueOf(channelItems.get(i).id), 0);
		}
	}

	/**
	 * 根据 tab 下标,请求数据
	 * @param tabIndex 下标
	 */
	private void loadChannelAt(int tabIndex) {
		// The cache check and the requested set use getCurrentChannelId() of the item, while page
		// offsets are keyed by the item's id.
		long channelId = view.getChannelItem(tabIndex).getCurrentChannelId();
		// 判断是未请求过数据
		int articlesCount = Services.get(IFeedsDataService.class).getArticlesCount(channelType, channelId);
		// A reload is skipped only when both hold: the cache has articles and this presenter asked
		// before. A first visit to a tab with 10 cached articles still triggers a request.
		if (articlesCount > 0 && requestedChannelIds.contains(channelId)) {
			// 切换空视图,到正常视图
			view.switchToNormalIfEmpty();
		} else {
			// 记录已请求通道
			requestedChannelIds.add(channelId);
			// Always a newest request, which resets that tab's page counter to 0.
			requestArticles(true, ChannelRefreshType.AUTO_ACTIVELY, view.getChannelItem(tabIndex));
		}
	}

	/**
	 * 请求文章数据
	 *
	 * @param isNewest    是否是最新数据
	 * @param refreshType 刷新类型
	 * @param channelItem 通道项
	 */
	private void requestArticles(boolean isNewest, ChannelRefreshType refreshType, final ChannelItem channelItem) {

		// 保存偏移量
		int pageOffset = 0;
		// Linear search for the tab's entry; if the item was not in the list given to
		// setChannelItemList, pageOffset stays 0 and nothing is stored.
		for (Map.Entry<String, Integer> entry : pageOffsets.entrySet()) {
			if (entry.getKey().equals(String.valueOf(channelItem.id))) {
				if (isNewest) {
					entry.setValue(0);
				} else {
					// A newest request resets the page to 0; a history request moves one page
					// further.
					entry.setValue(entry.getValue() + 1);
				}
				// Offset is page times the page size of 5: a refresh followed by two history loads
				// gives page 2, so offset 10.
				pageOffset = entry.getValue() * 5;
				new StringBuilder().append("requestArticles offset = ").append(pageOffset);
				break;
			}
		}

		ChannelArticleRequestParam param = new ChannelArticleRequestParam();
		param.setChannelItem(channelItem.copyFrom(), channelType);
		param.auto = refreshType;
		// Newest requests use the NEW method, all others HISTORY.
		param.method = isNewest ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
		// Tells the service how many articles are already cached for the item's current channel
		// id.
		int cacheCount = Services.get(IFeedsDataService.class).getArticlesCount(channelType, channelItem.getCurrentChannelId());
		param.cacheCount = cacheCount;
		param.platfrom = 1;
		param.tabId = String.valueOf(channelItem.id);
		// Null if setArticleId was never called.
		param.articleId = articleId;
		param.channelItemType = channelItem.getChannelItemType();

		// 频道二级请求参数
		Map<String, String> paramMap = new HashMap<>();
		paramMap.put("offset", String.valueOf(pageOffset));
		paramMap.put("pageSize", String.valueOf(5));
		// The style type is only sent when non-empty.
		if (StringUtil.isNotEmpty(channelItem.style_type)) {
			paramMap.put("page_style_type", channelItem.style_type);
		}
		new StringBuilder().append("requestArticles paramMap = ").append(paramMap);
		param.paramMap = paramMap;
		Services.get(IFeedsDataService.class).requestChannelArticle(channelType, param, new ChannelArticleDataCallback() {
			@Override
			public void onChannelArticleDataCallback(long channelId, InfoFlowResponse infoFlowResponse) {
				new StringBuilder().append("requestArticles onChannelArticleDataCallback channelId = ").append(channelId)
						.append(" response = ").append(infoFlowResponse);
				// A null response or null list skips the tagging but is still passed to the view.
				if (infoFlowResponse != null && infoFlowResponse.getLatestDataList() != null) {
					for (int i = 0; i < infoFlowResponse.getLatestDataList().size(); ++i) {
						if (infoFlowResponse.getLatestDataList().get(i) != null &&
								infoFlowResponse.getLatestDataList().get(i).getBean() != null) {
							AbstractItem abstractItem = infoFlowResponse.getLatestDataList().get(i).getBean();
							// articleId is read from the field when the callback fires, so a later
							// setArticleId changes the tag on responses still pending.
							abstractItem.aggregatedId = articleId;
							abstractItem.aggregateType = 103;
						}
					}
				}
				view.updateChannel(channelId, infoFlowResponse);
			}
		});
	}

	@Override
	public STChannelWindow getChannelWindow() {
		return null;
	}

	@Override
	public ChannelType getChannelType() {
		return channelType;
	}

	// ------------------------------------------- 接口实现 -------------------------------------------

	/**
	 * 实现当前接口，来分发事件
	 *
	 * @param id          事件id
	 * @param eventParams 入参
	 * @param eventResult 返回的结果
	 * @return 是否处理该事件
	 */
	@Override
	public boolean handleEvent(int id, EventParams eventParams, EventParams eventResult) {
		new StringBuilder().append("handleEvent id = ").append(id).append(" params = ").append(eventParams);
		boolean result = false;
		switch (id) {
			case 468: {
				// 创建通道引用
				if (eventParams != null) {
					// The cast unboxes, so params without ChannelId throw a NullPointerException;
					// the created ref is written back into the same params for the sender.
					long channelId = (Long) eventParams.get(EventParamsKey.ChannelId);
					eventParams.put(EventParamsKey.ChannelRef,
							Services.get(IFeedsDataService.class).createChannelRef(channelType, channelId, true));
				}
				result = true;
				break;
			}
			case 23: {
				// 请求数据
				if (eventParams != null) {
					boolean isNewest = (Boolean) eventParams.get(EventParamsKey.Newest);
					ChannelItem channelItem = (ChannelItem) eventParams.get(EventParamsKey.ChannelItem);
					// A missing refresh type falls back to DEFAULT; the Newest value is unboxed
					// like ChannelId above.
					requestArticles(isNewest, eventParams.get(EventParamsKey.RefreshType, ChannelRefreshType.DEFAULT), channelItem);
				}
				result = true;
				break;
			}
			// Marked handled with no action of its own.
			case 22: {
				new StringBuilder().append("handleEvent id = ").append(id).append(" params = ").append(eventParams);
				result = true;
				break;
			}
			case 200: {
				// 点击通道标题
				if (eventParams != null) {
					int tabId = (Integer) eventParams.get(EventParamsKey.TabId);
					view.performChannelTitleClick(tabId, true);
				}
				result = true;
				break;
			}
			case 4: {
				// 检查是否传入正确的页面切换参数
				if (eventParams != null) {
					int newTab = (Integer) eventParams.get(EventParamsKey.NewTab);
					int oldTab = (Integer) eventParams.get(EventParamsKey.OldTab);
					// Events for the same tab do nothing but count as handled; on a change the
					// title is updated before the new tab is loaded.
					if (newTab != oldTab) {
						long channelId = view.getChannelIdByTab(newTab);
						view.onTabPagerChange(newTab, oldTab, channelId);
						loadChannelAt(newTab);
					}
				}
				result = true;
				break;
			}
			default: {
				break;
			}
		}
		// Every id, including those handled above, is offered to the handlers, which see
		// eventParams as both input and result; a true from processCommand makes handleEvent
		// return true even for ids the switch ignored.
		if (handlerCenter.processCommand(id, eventParams, eventParams)) {
			return true;
		}
		return result;
	}

	// ------------------------------------------- 生命周期方法 -------------------------------------------

	@Override
	public void onAttach() {
		registerHandlers();
	}

	/**
	 * 设置文章 ID
	 *
	 * @param articleId 文章 ID
	 */
	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	/**
	 * Selects tab 0 in the title, hands the items to the adapter, then resets every tab's page
	 * counter to 0.
	 */
	public void setChannelItemList(List<ChannelItem> channelItemList) {
		view.updateChannelTitle(channelItemList, 0);
		view.updateChannelList(channelItemList);
		initChannelOffsets(channelItemList);
	}
}
