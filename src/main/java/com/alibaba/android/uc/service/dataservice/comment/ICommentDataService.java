/*
 * Entry point for comment data. It posts, deletes and lists comments and replies keyed by
 * CommentDataKey, and gives access to the like, draft, article status and personal center
 * sub-services. Results and errors come back through ICommentObserver callbacks. Separate add,
 * delete and update observers can be registered per key and removed with the matching unregister
 * call.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDetail;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentPageInfo;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;

import java.util.List;

/**
 * 评论数据服务提供能力
 */
public interface ICommentDataService extends ISTService {

    /**
     * 获取历史评论点赞状态数据服务
     */
    ICommentFavDataService getCommentFavDataService();

    /**
     *  获取输入框内容记录服务
     */
    ICommentInputRecordDataService getCommentInputRecordDataService();

    /**
     * Per-article comment switches and counts.
     */
    IArticleCommentStatusDataService getArticleCommentStatusDataService();

    CommentPageInfo<CommentDetail> getCommentListPageInfo();

    /**
     * 评论/回复评论/逛吧视频
     *
     * @param key      具体评论的key
     * @param observer 观察者（key）
     */
    void addComment(CommentDataKey key, CommentInputBean bean, ICommentObserver<String> observer);

    /**
     * Takes the same key, draft and observer as addComment, used for live comments.
     */
    void addLiveComment(CommentDataKey key, CommentInputBean bean, ICommentObserver<String> observer);

    /**
     * Takes the comment being replied to as a model alongside the key; the caller sets
     * isVideoComment on each call.
     */
    void addReplyComment(CommentDataKey userKey, CommentModel repliedTo, CommentInputBean bean,
                         ICommentObserver<String> observer, boolean isVideoComment);
    /**
     * Reports through an observer typed on CommentModel, unlike the deprecated overload below,
     * which uses STCommentInfo.
     */
    void deleteComment(CommentDataKey key, CommentModel model, ICommentObserver<CommentModel> observer);
    /**
     * @deprecated use {@link #deleteComment(CommentDataKey, CommentModel, ICommentObserver)}
     */
    @Deprecated
    void deleteComment(CommentDataKey key, STCommentInfo commentInfo, ICommentObserver<STCommentInfo> observer);

    /**
     * 评论列表查询
     *
     * @param key      具体评论的key
     * @param observer 观察者（key）
     */
    void queryCommentList(CommentDataKey key, ICommentObserver<List<CommentModel>> observer);

    /**
     * @param key      具体评论的key
     */
    CommentModel queryCommentModel(CommentDataKey key);

    /**
     * 清除评论缓存
     *
     * @param key 具体评论的key
     */
    void clearCommentCache(CommentDataKey key);

    /**
     * 注册发表评论回调
     *
     * @param key      具体评论的key
     * @param observer 观察者（key）
     */
    void registerAddComment(CommentDataKey key, ICommentObserver<CommentModel> observer);

    /**
     * 移除发表评论回调
     *
     * @param key      具体评论的key
     * @param observer 观察者（key）
     */
    void unregisterAddComment(CommentDataKey key, ICommentObserver<CommentModel> observer);

    /**
     * 注册删除评论回调
     *
     * @param key      具体评论的key
     * @param observer 观察者（key）
     */
    void registerDeleteObserver(CommentDataKey key, ICommentObserver<CommentModel> observer);

    /**
     * 移除删除评论回调
     *
     * @param key      具体评论的key
     * @param observer 观察者（key）
     */
    void unregisterDeleteObserver(CommentDataKey key, ICommentObserver<CommentModel> observer);

    /**
     * Paired with unregisterUpdateObserver below, in the same way as the add and delete
     * registrations.
     */
    void registerUpdateObserver(CommentDataKey key, ICommentObserver<CommentModel> observer);

    void unregisterUpdateObserver(CommentDataKey key, ICommentObserver<CommentModel> observer);

    /**
     * Paged comment history lookup.
     */
    IPersonalCenterCommentService getPersonalCenterCommentService();
}
