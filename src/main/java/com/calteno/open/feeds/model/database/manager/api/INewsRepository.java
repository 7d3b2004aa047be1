package com.calteno.open.feeds.model.database.manager.api;

import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.dataitem.AbstractItem;
import com.calteno.open.feeds.model.api.bean.db.NewsDataResult;
import com.calteno.open.feeds.model.api.bean.db.NewsSaveParam;
import com.calteno.open.feeds.model.base.proxy.DataCallback;

import java.util.List;

/**
 * 资讯列表，最新、文摘、影音等频道的资讯数据库查询、增加、更新
 */
public interface INewsRepository {


    /**
     * 保存阅读状态
     *
     * @param articleId id
     * @param read  阅读状态
     */
    void saveReadStatus(String articleId, int read);

    /**
     * 存储资讯数据到数据库
     * @param newsSaveParam part news data
     */
    void insertNewsListData(NewsSaveParam newsSaveParam);

    /**
     * 在数据库中删除对应频道的资讯，该方法为异步接口
     * @param channelId 频道ID
     * @param removeItemIdList 需要删除的资讯ID链表
     */
    void deleteChannelDataItemsInDatabase(long channelId, List<String> removeItemIdList);

    /**
     * 在数据库中彻底删除该频道的数据，该方法为异步接口
     * @param channelId 频道ID
     */
    void deleteChannelDataInDatabase(long channelId);

    /**
     * 读取指定频道的资讯数据
     * @param limitNum       需要读取的条数
     */
    void readChannelData(long channelId, int limitNum, DataCallback<NewsDataResult> callback);

    /**
     * 更新数据库中的数据 实时数据【{直播间: "{\"live_status\":1}"}】且channelid在置顶数据中时 直接操作数据库
     * @param itemId     refresh itemId that data has changed
     * @param newsItem  new itemPart data
     */
    <T extends AbstractItem> void updateNewsData(long channelId, String itemId, T newsItem);

    /**
     * 在删除了频道列表中的item项的时候，相应的把数据库中的频道缓存删除
     * @param channelIds    新频道列表
     */
    void deleteNotExistChannels(List<Long> channelIds);

    /**
     * 获取频道下最新资讯cardData中impLogMap不为空的  且大于零秒
     * @param articleItems 首页资讯信息流列表
     */
    void markArticlesExposed(List<AbstractCardData> articleItems);

    /**
     * 数据库满了之后清理数据库数据的操作，该方法为阻塞接口
     *
     * @param  channelIds:需要清理的频道ID合集，null表示清理所有
     */
    void cleanChannelsData(long[] channelIds);

    /**
     * 存储频道第一屏的原始数据
     */
    void replaceChannelData(List<AbstractCardData> channelInfoList, long channelId);

    /**
     * 查询数据库的总条数
     */
    void count(long channelId, DataCallback<Integer> callback);
}
