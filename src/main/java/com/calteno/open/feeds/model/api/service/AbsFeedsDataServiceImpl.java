/*
 * Routes every feeds data operation to a FeedsModel chosen by ChannelType. Each public method
 * looks up that model through mFeedsMap and passes its arguments on unchanged to one of two parts:
 * the ChannelModel handles the channel list, channel info and refresh times, and the
 * ChannelArticleModel handles articles, read and live-room state and channel references. The map
 * builds and initialises models on demand and keeps them only for types with needDbCache set.
 * Subclasses supply onInit, which the constructor runs.
 */
package com.calteno.open.feeds.model.api.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelInfoDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataCallback;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleModel;
import com.calteno.open.feeds.model.innermodel.article.ChannelRefProxy;
import com.calteno.open.feeds.model.innermodel.channel.ChannelUpdateInterval;
import com.calteno.open.foundation.Foundation;

import java.util.HashMap;
import java.util.List;

public abstract class AbsFeedsDataServiceImpl implements IFeedsDataService {
	/**
	 * Shared by all the delegating methods and keyed by ChannelType; it starts with capacity 1 and
	 * grows as more cached types are first requested.
	 */
	protected SaveHashMap mFeedsMap = new SaveHashMap(1);

	public AbsFeedsDataServiceImpl() {
		// onInit runs inside this constructor, after mFeedsMap is assigned but before any subclass
		// field initialisers or subclass constructor body, so an override can rely on mFeedsMap
		// but not on fields of its own class.
		onInit();
	}

	/**
	 * 加载数据
	 */
	@Override
	public void checkAndReplaceChannelList(ChannelType type, String paramData, IChannelListDataCallback callback) {
		mFeedsMap.get(type).getChannelModel().checkAndReplaceChannelList(paramData, callback);
	}

	/**
	 * 清空频道文章数据库信息
	 */
	@Override
	public void clearArticlesDatabase(ChannelType type, boolean db2mem) {
		mFeedsMap.get(type).getChannelArticleModel().deleteChannelArticlesDatabase(db2mem);
	}

	/**
	 * 清空频道文章内存数据
	 */
	@Override
	public void clearChannelArticleData(ChannelType type, boolean deleteDB, long channelId) {
		mFeedsMap.get(type).getChannelArticleModel().cleanData(channelId);
		// The channel's in-memory articles are always cleared; its database rows are removed only
		// when deleteDB is true.
		if (deleteDB) {
			mFeedsMap.get(type).getChannelArticleModel().deleteChannel2DB(channelId);
		}
	}

	/**
	 * 删除频道
	 */
	@Override
	public void deleteChanelItem(ChannelType type, long parentId, String newsId) {
		// The item is removed from memory first and from the database second.
		mFeedsMap.get(type).getChannelArticleModel().deleteChannelItem2Memory(parentId, newsId);
		mFeedsMap.get(type).getChannelArticleModel().deleteChannelItem2DB(parentId, newsId);
	}

	/**
	 * 查找频道信息
	 */
	@Override
	public ChannelItem findChannelItem(ChannelType type, long channelId, boolean defaultNull) {
		return mFeedsMap.get(type).getChannelModel().findChannelItem(channelId, defaultNull);
	}

	/**
	 * 获取文章数量
	 */
	@Override
	public int getArticlesCount(ChannelType type, long channelId) {
		return mFeedsMap.get(type).getChannelArticleModel().getArticlesCount(channelId);
	}

	@Override
	@NonNull
	public IChannelArticleModel getChannelArticleModel(ChannelType type) {
		return mFeedsMap.get(type).getChannelArticleModel();
	}

	@Override
	public List<AbstractCardData> getChannelArticlesClone(ChannelType type, long channelId) {
		return mFeedsMap.get(type).getChannelArticleModel().getChannelArticlesClone(channelId);
	}

	/**
	 * 获取本地文章数据
	 */
	@Override
	public void getLocalChannelArticles(ChannelType type, ChannelArticleRequestParam param, boolean checkTime,
										IChannelArticleDataCallback callback) {
		mFeedsMap.get(type).getChannelArticleModel().getLocalChannelArticles(param, checkTime, callback);
	}

	/**
	 * 获取模板页面文章数据
	 */
	@Override
	public void getTemplatePageArticle(ChannelType type, ChannelArticleRequestParam param,
									   IChannelArticleDataCallback callback) {
		mFeedsMap.get(type).getChannelArticleModel().getTemplatePageArticle(param, callback);
	}

	/**
	 * 频道是否存在
	 */
	@Override
	public boolean isChannelIn(ChannelType type, long channelId) {
		return mFeedsMap.get(type).getChannelModel().isChannelIn(channelId);
	}

	/**
	 * 标记文章为已曝光
	 */
	@Override
	public void markArticlesExposed(ChannelType type, List<AbstractCardData> list) {
		mFeedsMap.get(type).getChannelArticleModel().markArticlesExposed(list);
	}

	/**
	 * 读取频道列表
	 */
	@Override
	public void readChannelList(IChannelListDataCallback callback, ChannelType readParam) {
		// readParam serves both as the map key and as the type handed to the channel model.
		mFeedsMap.get(readParam).getChannelModel().readChannelList(callback, readParam);
	}

	/**
	 * 读取父频道刷新时间
	 */
	@Override
	public long readChannelRefreshTime(ChannelType type, long channelId) {
		return mFeedsMap.get(type).getChannelModel().readChannelRefreshTime(channelId);
	}

	/**
	 * 读取子频道刷新时间
	 */
	@Override
	public long readSubChannelRefreshTime(ChannelType type, long parentChannelId, long subChannelId) {
		return mFeedsMap.get(type).getChannelModel().readSubChannelRefreshTime(parentChannelId, subChannelId);
	}

	/**
	 * 重置频道文章数据
	 */
	@Override
	public void replaceChannelArticleData(ChannelType type, List<AbstractCardData> list, long channelId) {
		// The article model is fetched once, so the memory replacement and the database
		// replacement both act on the same ChannelArticleModel instance.
		ChannelArticleModel articleModel = mFeedsMap.get(type).getChannelArticleModel();
		//替换频道内存数据
		articleModel.replaceMemoryChannelData(list, channelId);
		//替换频道数据库
		articleModel.replaceDbChannelData(list, channelId);
	}

	/**
	 * 重置频道列表频道数据
	 */
	@Override
	public void replaceChannelListFromServer(ChannelType type, IChannelListDataCallback callback) {
		mFeedsMap.get(type).getChannelModel().replaceChannelListFromServer(callback);
	}

	/**
	 * 请求频道文章
	 */
	@Override
	public void requestChannelArticle(ChannelType type, ChannelArticleRequestParam param,
									  IChannelArticleDataCallback callback) {
		mFeedsMap.get(type).getChannelArticleModel().requestChannelArticle(param, callback);
	}

	/**
	 * 请求频道额外信息
	 */
	@Override
	public void requestChannelInfo(ChannelType type, long channelId, int position, IChannelInfoDataCallback callback) {
		mFeedsMap.get(type).getChannelModel().requestChannelInfo(channelId, position, callback);
	}

	/**
	 * 刷新频道信息
	 */
	@Override
	public void requestChannelInfo(ChannelType type, long channelId, int position, String extraInfo,
								   IChannelInfoDataCallback callback) {
		mFeedsMap.get(type).getChannelModel().requestChannelInfo(channelId, position, extraInfo, callback);
	}

	/**
	 * 请求频道集合
	 */
	@Override
	public void requestContainerItems(ChannelType type, ContainerItemRequestParam param,
									  IContainerItemDataCallback callback) {
		mFeedsMap.get(type).getChannelArticleModel().requestContainerItems(param, callback);
	}

	/**
	 * 重置刷新标记
	 */
	@Override
	public void resetChannelListRefreshTime(ChannelType type) {
		mFeedsMap.get(type).getChannelModel().clearRequestStamp();
	}

	/**
	 * 重置频道刷新标记
	 */
	@Override
	public void resetChannelRefreshTime(ChannelType type, long channelId) {
		mFeedsMap.get(type).getChannelModel().resetChannelRefreshTime(channelId);
	}

	/**
	 * 保存频道列表
	 */
	@Override
	public void saveChannelList(ChannelType type, List<ChannelItem> list, IChannelListDataCallback callback) {
		mFeedsMap.get(type).getChannelModel().saveChannelList(list, callback);
	}

	/**
	 * 保存直播间状态
	 */
	@Override
	public void saveLiveRoomStatus(ChannelType type, String newsId, @NonNull LiveRoomStatus status) {
		mFeedsMap.get(type).getChannelArticleModel().saveLiveRoomStatus(newsId, status);
	}

	/**
	 * 保存阅读状态
	 */
	@Override
	public void saveReadStatus(ChannelType type, String newsId, int position) {
		mFeedsMap.get(type).getChannelArticleModel().saveReadStatus(newsId, position);
	}

	/**
	 * 设置频道刷新间隔
	 */
	@Override
	public void setChannelListUpdateInterval(ChannelType type, @NonNull ChannelUpdateInterval interval) {
		mFeedsMap.get(type).getChannelModel().setChannelListUpdateInterval(interval);
	}

	/**
	 * 更新频道列表缓存
	 */
	@Override
	public void updateChannelItem(ChannelType type, ChannelItem channelItem) {
		mFeedsMap.get(type).getChannelModel().updateChannelItem(channelItem);
	}

	/**
	 * 更新频道列表代理缓存
	 */
	@Override
	public void updateChannelItemProxy(ChannelType type, ChannelItem channelItem) {
		mFeedsMap.get(type).getChannelArticleModel().updateChannelItemProxy(channelItem);
	}

	/**
	 * 跟新频道代理
	 */
	@Override
	public void updateChannelRefProxy(ChannelType type, List<ChannelItem> list) {
		mFeedsMap.get(type).getChannelArticleModel().updateChannelRefProxy(list);
	}

	/**
	 * 更新新闻数据
	 */
	@Override
	public void updateNewsData(ChannelType type, long channelId, @NonNull AbstractCardData channelItem) {
		mFeedsMap.get(type).getChannelArticleModel().updateNewsData(channelId, channelItem);
	}

	/**
	 * 查找引用数据
	 */
	@Override
	public ChannelRefProxy createChannelRef(ChannelType type, long channelId, boolean defaultNull) {
		return mFeedsMap.get(type).getChannelArticleModel().createChannelRef(channelId, defaultNull);
	}

	/**
	 * 初始化
	 */
	protected abstract void onInit();

	/**
	 * A HashMap whose get builds FeedsModel instances on demand. Only types with needDbCache are
	 * stored, so any other type gets a freshly built and initialised model on every lookup.
	 */
	public static final class SaveHashMap extends HashMap<ChannelType, FeedsModel> {
		public SaveHashMap(int initialCapacity) {
			super(initialCapacity);
		}

		@Override
		@NonNull
		public FeedsModel get(@Nullable Object key) {
			// Keys must be ChannelType: any other key type throws ClassCastException, and a null
			// key throws NullPointerException at the needDbCache read below.
			ChannelType type = (ChannelType) key;
			// In debug builds a cached type gets whatever is already stored, and nothing is built
			// for it; the creation path below applies to every other case.
			if (type.needDbCache && Foundation.isDebug()) {
				return super.get(key);
			}
			// Lookup or create: the first get for a cached type misses, then builds and stores a
			// model, and a second get returns that same instance.
			FeedsModel feedsModel = super.get(key);
			if (feedsModel != null) {
				return feedsModel;
			}
			// init must run before the model is handed out, because it creates the channel and
			// article models and sets up their data proxy.
			feedsModel = new FeedsModel(type);
			feedsModel.init();
			// Types without a database cache are not stored, so their models live only as long as
			// the caller holds them.
			if (type.needDbCache) {
				put(type, feedsModel);
			}
			return feedsModel;
		}
	}

}
