/*
 * Declares the live comment calls, add and list; each takes a Marshal params object and a
 * RequestHandler typed with FeedCommentResponse, and returns nothing.
 */
package com.alibaba.android.uc.service.dataservice.comment.idl.live;

import com.alibaba.android.uc.service.dataservice.comment.idl.model.FeedCommentResponse;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

@AppName("DD")
public interface LiveInteractionIService extends SClient {
    void addLiveComment(LiveCommentAddReqParams liveCommentAddReqParams, RequestHandler<FeedCommentResponse> requestHandler);

    void listLiveComment(LiveCommentListParams liveCommentListParams, RequestHandler<FeedCommentResponse> requestHandler);
}
