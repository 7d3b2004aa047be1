/*
 * Declares the comment operations of a remote client (list, history, delete, add and like), each
 * taking its own request-parameter object plus a RequestHandler typed to FeedCommentResponse. None
 * of them returns a value, so a caller gets any result only through the handler it passes in.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.service;

import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentAddReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentLikeReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentListReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentRemoveReqParams;
import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface FeedCommentService extends SClient {

    void listComments(FeedCommentListReqParams params, RequestHandler<FeedCommentResponse> callback);

    /**
     * Uses the same FeedCommentResponse as the listing call, so one handler implementation can
     * serve both.
     */
    void historyComment(FeedCommentHistoryReqParams params, RequestHandler<FeedCommentResponse> callback);

    void deleteComment(FeedCommentRemoveReqParams params, RequestHandler<FeedCommentResponse> callback);

    void addComment(FeedCommentAddReqParams params, RequestHandler<FeedCommentResponse> callback);

    void likeComment(FeedCommentLikeReqParams params, RequestHandler<FeedCommentResponse> callback);
}
