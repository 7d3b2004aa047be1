package com.alibaba.android.uc.business.bailing.widget.callback;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.video.interfaces.IVideoProvider;

/**
 * 描述：听单视频信息通知回调
 */
public interface IListenVideoInfoNotifyListener {

    /**
     * 重绑数据
     *
     * @param articleCard article object
     */
    void bindArticle(Article articleCard);

    /**
     * 绑定Provider并观察数据
     *
     * @param iVideoProvider 当前Provider
     * @param iObserver      绑定回调对象
     */
    void bindProviderObserver(IVideoProvider iVideoProvider, IObserver iObserver);

    /**
     * 刷新绑定数据
     */
    void flushBindData();

    /**
     * 同步点赞状态，需要更新数据
     *
     * @param aggregateId 文章聚合Id
     * @param likeCount   总点赞数
     * @param status      状态标识
     * @param hasLiked    是否点赞
     */
    void notifySyncArticleLikeStatus(String aggregateId, int likeCount, int status, boolean hasLiked);

    /**
     * 同步收藏状态，需要更新数据
     *
     * @param aggregateId 文章聚合id
     * @param isFavorite  是否收藏
     */
    void notifySyncArticleFavoriteStatus(String aggregateId, boolean isFavorite);

    /**
     * 重置PlayerViewLayout状态
     *
     * @param isPlaying 是否正在播放
     */
    void resetPlayerViewLayout(boolean isPlaying);

    /**
     * 重新绑定PlayerViewLayout状态
     *
     * @param isPlaying 是否正在播放
     */
    void reusePlayerViewLayout(boolean isPlaying);

    /**
     * 重置封面布局状态
     *
     * @param isPlaying 是否正在播放
     */
    void resetPlayerCoverLayout(boolean isPlaying);

    /**
     * 设置重定向界面所需数据
     */
    void setRedirectionDataInfo(Article videoInfo);

}
