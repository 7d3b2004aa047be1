package com.calteno.open.feeds.model.api.service;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.innermodel.article.IChannelRef;

import java.util.List;

/**
 * 频道文章管理
 */
public interface IChannelArticleModel extends IChannelRef {

	/**
	 *  重置频道新闻数据
	 */
	void forceRefreshChannelArticle(long channelId, List<AbstractCardData> list);

	/**
	 * 频道文章数量
	 */
	int getArticlesCount(long channelId);

	/**
	 * 请求频道文章
	 */
	void requestChannelArticle(ChannelArticleRequestParam param, IChannelArticleDataCallback callback);
}
