/*
 * Records likes on comments and replies. A like change is sent to the server through the remote
 * cache and is also written to the local comment cache and to a persistent applaud status cache,
 * which later answers whether the user has liked a given comment or reply. The constructor builds
 * that status cache over a data-source proxy that wraps a CommentRecordManager and its DAO, so the
 * cache exists before any method runs. model.isFirst() splits top-level comments from replies, and
 * that choice picks both the remote endpoint and which ids form the lookup key. The model-based
 * status queries assert that they run off the UI thread.
 */
package com.alibaba.android.uc.service.dataservice.comment;

import com.alibaba.android.uc.service.dataservice.comment.cache.ApplaudStatusCache;
import com.alibaba.android.uc.service.dataservice.comment.cache.CommentLocalCache;
import com.alibaba.android.uc.service.dataservice.comment.dao.CommentRecordDao;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentId;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.alibaba.android.uc.service.dataservice.comment.remote.CommentRemoteCache;
import com.calteno.open.feeds.model.base.database.DataSourceService;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.base.proxy.DataServiceProxy;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 评论点赞数据服务
 */
public class CommentFavDataServiceImpl implements ICommentFavDataService {
    private CommentLocalCache localCache;
    private CommentRemoteCache remoteCache;
    /**
     * Built in initCache rather than passed in; it answers like status by article id, comment id
     * and an optional reply id.
     */
    private ApplaudStatusCache applaudStatusCache;

    public CommentFavDataServiceImpl(CommentLocalCache localCache, CommentRemoteCache remoteCache) {
        this.localCache = localCache;
        this.remoteCache = remoteCache;
        initCache();
    }

    private void initCache() {
        // The proxy registers ICommentRecordManager backed by a new CommentRecordDao, so
        // ApplaudStatusCache reaches the stored like records only through this manager.
        DataServiceProxy proxy = DataSourceService.instance().buildProxy()
            .add(ICommentRecordManager.class, new CommentRecordManager(new CommentRecordDao()))
            .build();
        applaudStatusCache = new ApplaudStatusCache(proxy);
    }

    @Override
    public void updateApplaudStatus(final CommentDataKey key, final CommentModel model) {
        // The remote request starts first with no callback. The local update below is posted
        // without waiting for the request's result, so the local caches change whatever the server
        // later answers.
        dispatchApplaud(key, model, null);
        // applaud status local cache
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                // Runs in the task handed to ThreadManager, off the calling thread. The local
                // comment cache is told first, then the status store is updated under
                // getRealCommentId(key) for this model.
                localCache.notifyApplaudStatus(key, model);
                applaudStatusCache.updateStatus(key.getArticleId(), model.getRealCommentId(key), model);
            }
        });
    }

    @Override
    @Deprecated
    public void queryApplaudStatus(List<STCommentInfo> commentInfoList) {
        // Each entry's liked flag is overwritten in place from the status cache, using the
        // comment's virtual ids as the comment and reply parts of the key.
        for (STCommentInfo info : commentInfoList) {
            STCommentId id = info.getCommentId();
            info.setLiked(applaudStatusCache.queryStatus(id.getItemId(), id.getCommentVirtualId(), id.getReplyVirtualId()));
        }
    }

    @Override
    public void queryApplaudStatus(CommentDataKey key, List<CommentModel> commentModelList) {
        for (CommentModel model : commentModelList) {
            queryApplaudStatus(key, model);
        }
    }

    @Override
    public boolean queryApplaudStatus(CommentDataKey key, CommentModel model) {
        // call from background thread
        AssertUtil.mustInNonUiThread();
        boolean hasAudlaud;
        // A top-level comment is keyed by its own comment id with no reply id. A reply is keyed by
        // the parent comment id taken from the key plus its own reply id, so reply R under comment
        // C in article A queries (A, C, R).
        if (model.isFirst()) {
            hasAudlaud = applaudStatusCache.queryStatus(key.getArticleId(), model.getCommentId(), null);
        } else {
            hasAudlaud = applaudStatusCache.queryStatus(key.getArticleId(), key.getCommentId(), model.getReplyId());
        }
        // The result is also written onto the model, which is how the list overload updates every
        // model in place.
        model.setClickedLike(hasAudlaud);
        return hasAudlaud;
    }

    /**
     * Chooses the endpoint with the same isFirst split that the status queries use for keys.
     */
    private void dispatchApplaud(CommentDataKey key, CommentModel model, DataCallback<Boolean> callback) {
        if (model.isFirst()) {
            // 评论点赞
            applaudComment(key, model, callback);
        } else {
            // 回复点赞
            applaudReply(key, model, callback);
        }
    }

    /**
     * 评论点赞
     */
    private void applaudComment(final CommentDataKey key, final CommentModel model, final DataCallback<Boolean> callback) {
        remoteCache.applaudComment(key, model, new ResponseListener() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
            }

            @Override
            public void onErrorResponse(ErrorReason error) {
                // Only the error path reaches the callback; onResponse above does nothing.
                notifyCallbackFailure(callback, error);
            }
        });
    }

    /**
     * 回复点赞
     */
    private void applaudReply(final CommentDataKey key, final CommentModel model, final DataCallback<Boolean> callback) {
        remoteCache.applaudReply(key, model, new ResponseListener() {
            @Override
            public void onResponse(NetResponse<JSONObject> response) {
            }

            @Override
            public void onErrorResponse(ErrorReason error) {
                notifyCallbackFailure(callback, error);
            }
        });
    }

    /**
     * 通知回调异常
     */
    private void notifyCallbackFailure(DataCallback callback, ErrorReason error) {
        // A null callback is skipped. Otherwise the failure is delivered as a null Boolean, and
        // the error reason is not passed on.
        if (callback != null) {
            callback.onDataCallback(null);
        }
    }
}
