/*
 * Remote service for live stream comments: one call creates a comment from a
 * LiveCommentParamModel, and the other pulls a comment list described by a request model. Both
 * return void and deliver their results through the RequestHandler argument, typed by the response
 * model each call yields.
 */
package com.alibaba.android.livestream.rpc.idl.service;

import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListReqModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentListRspModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentParamModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface LiveCommentIService extends SRemote {
    void createLiveComment(LiveCommentParamModel liveCommentParamModel, RequestHandler<LiveCommentContentModel> requestHandler);

    void pullLiveCommentList(LiveCommentContentListReqModel liveCommentContentListReqModel, RequestHandler<LiveCommentContentListRspModel> requestHandler);
}
