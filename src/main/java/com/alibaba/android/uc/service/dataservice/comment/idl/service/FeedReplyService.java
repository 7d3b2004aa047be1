/*
 * Mirrors the comment service for replies, with list, delete, add and like calls but no history
 * call. Each call reports through a RequestHandler typed to FeedCommentResponse, the same response
 * type the comment calls use, so one handler type serves both interfaces.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.service;

import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentResponse;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyLikeReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedReplyRemoveReqParams;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedReplyService extends SClient {
    /**
     * Returns void, so the listed replies can reach the caller only through the callback.
     */
    void listReplies(FeedReplyListReqParams params, RequestHandler<FeedCommentResponse> callback);

    void deleteReply(FeedReplyRemoveReqParams params, RequestHandler<FeedCommentResponse> callback);

    void addReply(FeedReplyAddReqParams params, RequestHandler<FeedCommentResponse> callback);

    void likeReply(FeedReplyLikeReqParams params, RequestHandler<FeedCommentResponse> callback);
}
