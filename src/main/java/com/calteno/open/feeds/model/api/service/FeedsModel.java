/*
 * Builds and holds, for one ChannelType, a ChannelModel and a ChannelArticleModel that share a
 * single DataServiceProxy of repositories. The constructor only records the type, so init must be
 * called afterwards. init first creates both models, then assembles the proxy and gives it to
 * both. When needDbCache is set, the repositories are database-backed and use a storage key
 * derived from the type; otherwise no-op repository implementations are used.
 */
package com.calteno.open.feeds.model.api.service;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.feeds.model.database.dao.ChannelListDao;
import com.calteno.open.feeds.model.database.dao.NewsListDao;
import com.calteno.open.feeds.model.database.dao.NewsStatusDao;
import com.calteno.open.feeds.model.database.manager.ChannelsRepository;
import com.calteno.open.feeds.model.database.manager.ChannelsRepositoryNone;
import com.calteno.open.feeds.model.database.manager.NewsRepository;
import com.calteno.open.feeds.model.database.manager.NewsRepositoryNone;
import com.calteno.open.feeds.model.database.manager.NewsStatusRepository;
import com.calteno.open.feeds.model.database.manager.NewsStatusRepositoryNone;
import com.calteno.open.feeds.model.database.manager.OnClearNewsDataNotifier;
import com.calteno.open.feeds.model.database.manager.api.IChannelsRepository;
import com.calteno.open.feeds.model.database.manager.api.INewsRepository;
import com.calteno.open.feeds.model.database.manager.api.INewsStatusRepository;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleModel;
import com.calteno.open.feeds.model.innermodel.channel.ChannelModel;

public class FeedsModel {

	/**
	 * Both models stay null until init runs, and the getters return them as they are.
	 */
	private ChannelArticleModel channelArticleModel;
	private ChannelModel channelModel;
	private ChannelType channelType;

	public FeedsModel(ChannelType channelType) {
		this.channelType = channelType;
	}

	private String buildStorageKey() {
		// Appends the type value to a fixed prefix, so a type of 3 gives "st_feeds_3" and DAOs for
		// different type values receive different keys.
		return "st_feeds_" + channelType.type;
	}

	private void setupDataServiceProxy() {
		String storageKey = buildStorageKey();
		DataSourceService.ProxyBuilder builder = DataSourceService.instance().buildProxy();
		// 有数据库缓存时使用数据库仓库，否则使用空实现
		Object newsStatusRepository = channelType.needDbCache
				? new NewsStatusRepository(new NewsStatusDao(storageKey)) : new NewsStatusRepositoryNone();
		// Each repository is added to the builder against its interface class.
		builder = builder.add(INewsStatusRepository.class, newsStatusRepository);
		Object channelsRepository = channelType.needDbCache
				? new ChannelsRepository(new ChannelListDao(storageKey), new OnClearNewsDataNotifier() {
			@Override
			public void onClearNewsDataNotify(long subChannelId) {
				// When the channels repository reports a sub-channel's news data as cleared, the
				// article model drops that channel's memory data first and its database rows
				// second. channelArticleModel is read at call time and was assigned by
				// createModels before this proxy was built.
				channelArticleModel.cleanData(subChannelId);
				channelArticleModel.deleteChannel2DB(subChannelId);
			}
		}) : new ChannelsRepositoryNone();
		builder = builder.add(IChannelsRepository.class, channelsRepository);
		Object newsRepository = channelType.needDbCache
				? new NewsRepository(new NewsListDao(storageKey)) : new NewsRepositoryNone();
		DataServiceProxy proxy = builder.add(INewsRepository.class, newsRepository).build();
		// Both models receive the same proxy instance and therefore share the same three
		// repositories.
		channelModel.setDataServiceProxy(proxy);
		channelArticleModel.setDataServiceProxy(proxy);
	}

	private void createModels() {
		channelModel = new ChannelModel(channelType);
		channelArticleModel = new ChannelArticleModel(channelType, channelModel);
	}

	public ChannelArticleModel getChannelArticleModel() {
		return channelArticleModel;
	}

	public ChannelModel getChannelModel() {
		return channelModel;
	}

	public ChannelType getChannelType() {
		return channelType;
	}

	public  void init() {
		// Order matters: setupDataServiceProxy dereferences channelModel and channelArticleModel,
		// which createModels assigns.
		createModels();
		setupDataServiceProxy();
	}

}
