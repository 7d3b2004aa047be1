/*
 * Entry point for remote comment operations. Most methods build a request params object, attach
 * the map from CommentApiHelper.buildParamMap and send it through the matching LwpCommentApi call.
 * Publishing a comment or reply instead goes through a per-send publish service. That service
 * stays in pendingServices until its wrapped callback fires, so onUnregister can destroy any still
 * waiting. Likes, deletes, live comments and list queries pass the caller's listener straight to
 * LwpCommentApi and keep no state here.
 */
package com.alibaba.android.uc.service.dataservice.comment.remote;

import com.alibaba.android.uc.service.base.BaseSTServiceWrapper;
import com.alibaba.android.uc.service.dataservice.comment.CommentInputBean;
import com.alibaba.android.uc.service.dataservice.comment.idl.live.LiveCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentLikeReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentRemoveReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyLikeReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyRemoveReqParams;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDataKey;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentId;
import com.alibaba.android.uc.service.dataservice.comment.model.STCommentInfo;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentRemoteCache extends BaseSTServiceWrapper {

    private static transient IpChange $ipChange;
    /**
     * Publish services whose result has not arrived. Each is added before pubComment runs and
     * removed by its wrapper callback on success or error, or cleared in bulk by onUnregister.
     */
    private List<AbsPubUgcCommentService> pendingServices = new ArrayList<>();

    /**
     * The caller's listener may be null: the wrapper checks it before forwarding and then drops
     * the service from pendingServices either way.
     */
    public void addComment(CommentDataKey key, final CommentInputBean bean, final ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95116")) {
            ipChange.ipc$dispatch("95116", new Object[]{this, key, bean, responseListener});
            return;
        }
        final AddUgcCommentService ugcCommentService = new AddUgcCommentService(bean.sendId);
        // The service must be added before pubComment runs. A null key makes pubComment fail
        // synchronously, and the wrapper's remove must then find the entry already listed.
        // Otherwise the remove would do nothing and the later add would leave the service pending.
        pendingServices.add(ugcCommentService);
        ugcCommentService.pubComment(null, key, bean, new ResponseListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95112")) {
                    ipChange.ipc$dispatch("95112", new Object[]{this, errorReason});
                    return;
                }
                // The caller sees the error before the service leaves the pending list.
                ResponseListener listener = responseListener;
                if (listener != null) {
                    listener.onErrorResponse(errorReason);
                }
                pendingServices.remove(ugcCommentService);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95113")) {
                    ipChange.ipc$dispatch("95113", new Object[]{this, netResponse});
                    return;
                }
                ResponseListener listener = responseListener;
                if (listener != null) {
                    listener.onResponse(netResponse);
                }
                pendingServices.remove(ugcCommentService);
            }
        });
    }

    /**
     * Live comments skip the publish-service path: nothing is tracked in pendingServices, so
     * onUnregister does not touch them. key and bean are dereferenced, so both must be non-null.
     */
    public void addLiveComment(CommentDataKey key, CommentInputBean bean, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95117")) {
            ipChange.ipc$dispatch("95117", new Object[]{this, key, bean, responseListener});
            return;
        }
        LiveCommentAddReqParams reqParams = new LiveCommentAddReqParams();
        reqParams.item_id = key.getArticleId();
        // The message depends on bean.type; fillLiveCommentMessage shows which parts of the bean
        // each type reads.
        CommentApiHelper.fillLiveCommentMessage(reqParams, bean);
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        LwpCommentApi.addLiveComment(reqParams, responseListener);
    }

    /**
     * Uses the same tracking and listener handling as addComment, but with
     * AddReplyUgcCommentService and the parent commentModel passed through to pubComment.
     */
    public void addReplyComment(CommentDataKey key, CommentModel commentModel, CommentInputBean bean, final ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95118")) {
            ipChange.ipc$dispatch("95118", new Object[]{this, key, commentModel, bean, responseListener});
            return;
        }
        final AddReplyUgcCommentService ugcCommentService = new AddReplyUgcCommentService(bean.sendId);
        pendingServices.add(ugcCommentService);
        ugcCommentService.pubComment(commentModel, key, bean, new ResponseListener() {

            private static transient IpChange $ipChange;

            @Override
            public void onErrorResponse(ErrorReason errorReason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95114")) {
                    ipChange.ipc$dispatch("95114", new Object[]{this, errorReason});
                    return;
                }
                ResponseListener listener = responseListener;
                if (listener != null) {
                    listener.onErrorResponse(errorReason);
                }
                pendingServices.remove(ugcCommentService);
            }

            @Override
            public void onResponse(NetResponse<JSONObject> netResponse) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "95115")) {
                    ipChange.ipc$dispatch("95115", new Object[]{this, netResponse});
                    return;
                }
                ResponseListener listener = responseListener;
                if (listener != null) {
                    listener.onResponse(netResponse);
                }
                pendingServices.remove(ugcCommentService);
            }
        });
    }

    /**
     * The comment id comes from the model and the item id from the key. The like type is added
     * after the map is built, so it overwrites any type entry copied from commentExtra.
     */
    public void applaudComment(CommentDataKey key, CommentModel commentModel, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95119")) {
            ipChange.ipc$dispatch("95119", new Object[]{this, key, commentModel, responseListener});
            return;
        }
        FeedCommentLikeReqParams reqParams = new FeedCommentLikeReqParams();
        reqParams.item_id = key.getArticleId();
        reqParams.comment_id = commentModel.getCommentId();
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        CommentApiHelper.putLikeType(reqParams.paramMap, commentModel);
        LwpCommentApi.applaudComment(reqParams, responseListener);
    }

    /**
     * For a reply, the key supplies the parent comment id and the model supplies the reply id. For
     * example, key comment c1 and model r9 send comment_id=c1 and reply_id=r9.
     */
    public void applaudReply(CommentDataKey key, CommentModel commentModel, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95120")) {
            ipChange.ipc$dispatch("95120", new Object[]{this, key, commentModel, responseListener});
            return;
        }
        FeedReplyLikeReqParams reqParams = new FeedReplyLikeReqParams();
        reqParams.item_id = key.getArticleId();
        reqParams.comment_id = key.getCommentId();
        reqParams.reply_id = commentModel.getCommentId();
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        CommentApiHelper.putLikeType(reqParams.paramMap, commentModel);
        LwpCommentApi.applaudReply(reqParams, responseListener);
    }

    /**
     * Ids come from the STCommentId, and the key only feeds the param map. getType() == 1 sends a
     * comment removal; every other type value sends a reply removal with reply_id set.
     */
    @Deprecated
    public void deleteComment(CommentDataKey key, STCommentInfo commentModel, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95121")) {
            ipChange.ipc$dispatch("95121", new Object[]{this, key, commentModel, responseListener});
            return;
        }
        STCommentId commentId = commentModel.getCommentId();
        if (commentModel.getType() == 1) {
            FeedCommentRemoveReqParams reqParams = new FeedCommentRemoveReqParams();
            reqParams.item_id = commentId.getItemId();
            reqParams.comment_id = commentId.getCommentId();
            reqParams.paramMap = CommentApiHelper.buildParamMap(key);
            LwpCommentApi.deleteComment(reqParams, responseListener);
            return;
        }
        FeedReplyRemoveReqParams reqParams2 = new FeedReplyRemoveReqParams();
        reqParams2.item_id = commentId.getItemId();
        reqParams2.comment_id = commentId.getCommentId();
        reqParams2.reply_id = commentId.getReplyId();
        reqParams2.paramMap = CommentApiHelper.buildParamMap(key);
        LwpCommentApi.deleteReplyComment(reqParams2, responseListener);
    }

    /**
     * Removes a top-level comment, taking the item id from the key's article id and the comment id
     * from the model.
     */
    public void deleteComment(CommentDataKey key, CommentModel commentModel, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95122")) {
            ipChange.ipc$dispatch("95122", new Object[]{this, key, commentModel, responseListener});
            return;
        }
        FeedCommentRemoveReqParams reqParams = new FeedCommentRemoveReqParams();
        reqParams.item_id = key.getArticleId();
        reqParams.comment_id = commentModel.getCommentId();
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        LwpCommentApi.deleteComment(reqParams, responseListener);
    }

    /**
     * Follows applaudReply: the parent comment id comes from the key and the reply id from the
     * model.
     */
    public void deleteReply(CommentDataKey key, CommentModel commentModel, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95123")) {
            ipChange.ipc$dispatch("95123", new Object[]{this, key, commentModel, responseListener});
            return;
        }
        FeedReplyRemoveReqParams reqParams = new FeedReplyRemoveReqParams();
        reqParams.item_id = key.getArticleId();
        reqParams.comment_id = key.getCommentId();
        reqParams.reply_id = commentModel.getCommentId();
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        LwpCommentApi.deleteReplyComment(reqParams, responseListener);
    }

    /**
     * Unlike the list queries, no item_id is set here; only paging and the shared param map are
     * sent, with pageNum widened to long.
     */
    public void historyComment(CommentDataKey key, int pageNum, int pageSize, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95124")) {
            ipChange.ipc$dispatch("95124", new Object[]{this, key, Integer.valueOf(pageNum), Integer.valueOf(pageSize), responseListener});
            return;
        }
        FeedCommentHistoryReqParams reqParams = new FeedCommentHistoryReqParams();
        reqParams.page = (long) pageNum;
        reqParams.page_size = pageSize;
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        LwpCommentApi.queryCommentHistoryList(reqParams, responseListener);
    }

    /**
     * Calls super first, then destroys each still-pending publish service and clears the list, so
     * this cache holds none of them after unregistering.
     */
    @Override // com.alibaba.android.uc.service.base.BaseSTServiceWrapper
    public void onUnregister() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95125")) {
            ipChange.ipc$dispatch("95125", new Object[]{this});
            return;
        }
        super.onUnregister();
        if (!CollectionUtil.isEmpty(pendingServices)) {
            for (AbsPubUgcCommentService service : pendingServices) {
                service.destroy();
            }
            pendingServices.clear();
        }
    }

    /**
     * putWebTransferInfo runs after buildParamMap, so its two keys replace any same-named entries
     * copied from commentExtra.
     */
    public void queryCommentList(CommentDataKey key, int pageNum, int pageSize, String transferInfo, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95126")) {
            ipChange.ipc$dispatch("95126", new Object[]{this, key, Integer.valueOf(pageNum), Integer.valueOf(pageSize), transferInfo, responseListener});
            return;
        }
        FeedCommentListReqParams reqParams = new FeedCommentListReqParams();
        reqParams.item_id = key.getArticleId();
        reqParams.page = (long) pageNum;
        reqParams.page_size = pageSize;
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        CommentApiHelper.putWebTransferInfo(reqParams.paramMap, key, transferInfo);
        LwpCommentApi.queryCommentList(reqParams, responseListener);
    }

    /**
     * Works like queryCommentList, adding the key's comment id as the parent whose replies are
     * listed.
     */
    public void queryReplyList(CommentDataKey key, int pageNum, int pageSize, String transferInfo, ResponseListener responseListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95127")) {
            ipChange.ipc$dispatch("95127", new Object[]{this, key, Integer.valueOf(pageNum), Integer.valueOf(pageSize), transferInfo, responseListener});
            return;
        }
        FeedReplyListReqParams reqParams = new FeedReplyListReqParams();
        reqParams.item_id = key.getArticleId();
        reqParams.comment_id = key.getCommentId();
        reqParams.page = (long) pageNum;
        reqParams.page_size = pageSize;
        reqParams.paramMap = CommentApiHelper.buildParamMap(key);
        CommentApiHelper.putWebTransferInfo(reqParams.paramMap, key, transferInfo);
        LwpCommentApi.queryReplyList(reqParams, responseListener);
    }
}
