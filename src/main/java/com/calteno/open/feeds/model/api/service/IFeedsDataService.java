package com.calteno.open.feeds.model.api.service;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.IChannelRefProxy;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelInfoDataCallback;
import com.calteno.open.feeds.model.api.service.channel.IChannelListDataCallback;
import com.calteno.open.feeds.model.innermodel.channel.ChannelUpdateInterval;

import java.util.List;

/**
 * Every method takes a ChannelType first or second, and the docs treat null as the default type.
 * Argument order is not uniform. readChannelList takes the listener before the type.
 * replaceChannelArticleData takes the list before the channel id. saveReadStatus takes its ctId as
 * a String where other methods use a long, and the dt of checkAndReplaceChannelList is a String
 * holding minutes. Check positions and types when calling.
 */
public interface IFeedsDataService {

    /**
     * 请求服务器最新频道数据，覆盖本地，结果通过listener返回
     *
     * @param listener
     * @param channelType 请求频道类型, 传null代表使用默认
     */
    void replaceChannelListFromServer(ChannelType channelType, IChannelListDataCallback listener);

    /**
     * 从服务器检测频道数据变更，如果有则替换，结果通过listener返回
     *
     * @param listener
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param dt 十分钟自动刷新的字段，单位分钟
     */
    void checkAndReplaceChannelList(ChannelType channelType, String dt, IChannelListDataCallback listener);

    /**
     * 读取当前频道数据，结果通过listener返回
     *
     * @param listener
     * @param channelType 请求频道类型, 传null代表使用默认
     */
    void readChannelList(IChannelListDataCallback listener, ChannelType channelType);

    /**
     * 保存频道数据，结果通过listener返回
     *
     * @param channelItems 频道数据
     * @param listener     回调
     * @param channelType 请求频道类型, 传null代表使用默认
     */
    void saveChannelList(ChannelType channelType, List<ChannelItem> channelItems, IChannelListDataCallback listener);

    /**
     * Takes no channel id, so it works on the channel list of the given type as a whole.
     * resetChannelRefreshTime is the per-channel counterpart.
     */
    void resetChannelListRefreshTime(ChannelType channelType);

    /**
     * 删除频道数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param categoryId 分类id
     * @param channelId  频道id
     */
    void deleteChanelItem(ChannelType channelType, long categoryId, String channelId);

    /**
     * 更新频道数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param channelItem 频道类目
     */
    void updateChannelItem(ChannelType channelType, ChannelItem channelItem);

    /**
     * Single-item form; updateChannelRefProxy below takes a whole list for the same type.
     */
    void updateChannelItemProxy(ChannelType channelType, ChannelItem channelItem);


    /**
     * 更新频道数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param channelItem 频道类目
     */
    void updateChannelRefProxy(ChannelType channelType, List<ChannelItem> channelItem);

    /**
     * 更新频道更新间隔时间
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param updateInterval 频道刷新时间
     */
    void setChannelListUpdateInterval(ChannelType channelType, @NonNull ChannelUpdateInterval updateInterval);

    /**
     * 检查当前频道是否存在
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param ctId 频道ID
     */
    boolean isChannelIn(ChannelType channelType, long ctId);

    /**
     * 查找频道数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param ctId 频道ID
     * @param isCompatibleId 老频道是否要兼容查找
     */
    ChannelItem findChannelItem(ChannelType channelType, long ctId, boolean isCompatibleId);

    /**
     * 读取频道文章数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     */
    void getLocalChannelArticles(ChannelType channelType, ChannelArticleRequestParam param, boolean isNewest, IChannelArticleDataCallback listener);

    /**
     * *********************************频道下文章数据请求处理 begin*****************************************
     */

    /**
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param param  请求参数
     * @param listener  请求回调
     */
    void requestChannelArticle(ChannelType channelType, ChannelArticleRequestParam param, IChannelArticleDataCallback listener);

    /**
     * 请求模板页消息数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param param
     * @param listener
     */
    void getTemplatePageArticle(ChannelType channelType, ChannelArticleRequestParam param, IChannelArticleDataCallback listener);

    /**
     * 请求聚合的消息数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param param
     * @param listener
     */
    void requestContainerItems(ChannelType channelType, ContainerItemRequestParam param, IContainerItemDataCallback listener);

    /**********************************频道下文章数据请求处理 ned*****************************************/


    /**
     * 保存文章阅读状态
     *
     * @param ctId     频道id
     * @param readType 阅读状态
     */
    void saveReadStatus(ChannelType channelType, String ctId, int readType);

    /**
     * 保存直播间状态
     */
    void saveLiveRoomStatus(ChannelType channelType, String roomId, @NonNull LiveRoomStatus roomStatus);

    /**
     * 清除某个频道文章数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param onlyNew 是否只删除new方法获取的数据
     * @param ctId    文章频道ID
     */
    void clearChannelArticleData(ChannelType channelType, boolean onlyNew, long ctId);

    /**
     * 清空数据库文章数据
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param onlyNew
     */
    void clearArticlesDatabase(ChannelType channelType, boolean onlyNew);

    /**
     * 标记某个频道列表数据
     *
     * @param datas
     */
    void markArticlesExposed(ChannelType channelType, List<AbstractCardData> datas);

    /**
     * 从数据库获取channel下的文章数量
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param ctId
     * @return
     */
    int getArticlesCount(ChannelType channelType, long ctId);

    /**
     * 查询某个频道最后更新时间
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param ctId
     * @return
     */
    long readChannelRefreshTime(ChannelType channelType, long ctId);

    /**
     * 查询某个子频道最后更新时间
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param ctId
     * @param fId
     * @return
     */
    long readSubChannelRefreshTime(ChannelType channelType, long ctId, long fId);

    /**
     * Counterpart of readChannelRefreshTime for one channel id. It does not touch sub-channel
     * times read by readSubChannelRefreshTime.
     */
    void resetChannelRefreshTime(ChannelType channelType, long ctId);

    /**
     * 清空某个频道文章并替换
     *
     * @param channelType 请求频道类型, 传null代表使用默认
     * @param channelId  频道ID
     * @param articleList 文章列表
     */
    void replaceChannelArticleData(ChannelType channelType, List<AbstractCardData> articleList, long channelId);

    /**
     * 更新news数据, 覆盖本地
     * @param channelType 请求频道类型, 传null代表使用默认
     */
    void updateNewsData(ChannelType channelType, long requestChannelId, @NonNull AbstractCardData cardData);

    /**
     * Returns the article model for one channel type, so each type keeps its own model.
     */
    IChannelArticleModel getChannelArticleModel(ChannelType channelType);

    /**
     * strongRef picks the kind of reference for the given channel id. IChannelRefProxy declares
     * destroyRef, so each proxy made here has an explicit release step that the caller should pair
     * with it.
     */
    IChannelRefProxy createChannelRef(ChannelType channelType, long channelId, boolean strongRef);

    /**
     * 查询频道信息
     *
     * @param channelId       频道id
     * @param findOld         是否找老频道
     * @param infoFlowPageIds 子频道
     * @param listener
     */
    void requestChannelInfo(ChannelType channelType, final long channelId, final int findOld, final String infoFlowPageIds, final IChannelInfoDataCallback listener);

    /**
     * Overload without infoFlowPageIds, for when no sub-channels are named; findOld keeps the same
     * meaning as in the fuller form above.
     */
    void requestChannelInfo(ChannelType channelType, final long channelId, final int findOld, final IChannelInfoDataCallback listener);

    /**
     * 复制一份Article缓存返回，用于分频道情况保持原缓存内容
     * @param channelId
     */
    List<AbstractCardData> getChannelArticlesClone(ChannelType channelType, long channelId);
}
