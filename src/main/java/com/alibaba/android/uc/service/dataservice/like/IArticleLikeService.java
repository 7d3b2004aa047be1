package com.alibaba.android.uc.service.dataservice.like;

import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleReqLikeDataCallback;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;
import java.util.Map;

/**
 * Keeps like counts per article for every registered position and keeps them in step across
 * positions.
 */
public interface IArticleLikeService {

    /**
     * The callback receives 1 when the article is liked and 0 otherwise.
     */
    void getArticleLikeStatus(String articleId, STLikeUtil.ArticleLikeStatueCallback statusCallback);

    /**
     * Does not check for an existing registration, so repeated calls add repeated listeners.
     */
    void registerArticleLikeListener(String from, String articleId, int likeCount, SyncArticleLikeListener listener);

    /**
     * Only the first call per article id keeps its listener. Later calls only update the stored
     * count.
     */
    void registerNoDuplicateArticleLikeListener(String from, String articleId, int likeCount, SyncArticleLikeListener listener);


    /**
     * LWP request.
     * @param tag Request tag.
     * @param params Params.
     * @param clarsMap Request params map.
     * @param callback Callback.
     */
    void requestArticleLikeData(String tag, List<String> params,
                                Map<String, String> clarsMap, final ArticleReqLikeDataCallback callback);

    /**
     * 同步喜欢状态
     *
     * @param from      区分是哪个位置的喜欢
     * @param articleid 稿件id
     * @param status    1 喜欢，其他 取消喜欢
     */
    void syncArticleLike(String from, String articleid, int status);

    /**
     * 同步列表喜欢数量
     *
     * @param articleid   稿件id
     * @param status      喜欢状态
     * @param likeCount   喜欢数量
     */
    void syncLikeCount(String articleid, int status, int likeCount);

    /**
     * Also allows the article to be registered again through
     * registerNoDuplicateArticleLikeListener.
     */
    void unregisterArticleLikeListener(String from, String articleId);

    /**
     * 服务端更新，喜欢 不喜欢的接口
     */
    void updateArticleLikeData(AbstractCardData card,AbstractCardData previousCard, String lable,String previousCardId, String articleId, List<String> params, Map<String, String> claMap, final ArticleLikeActionCallback callback);

    /**
     * 清除沉浸式长文listener
     */
    void clearImmersiveLikeListener(String tag);
}
