/*
 * Declares the remote calls for comments and likes on a tagged object, each call naming the object
 * by tagId together with tagType. Like, cancel and comment calls answer with one
 * CommentIContentModel, infoTopic with the topic model, and listContents with a page; every answer
 * reaches the RequestHandler passed last.
 */
package com.alibaba.dingtalk.cspace.idl.service;

import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentListResultModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.alibaba.dingtalk.cspacebase.idl.model.CommentITopicModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

import java.util.Map;

/**
 * 服务接口
 */
@AppName(value = "DD")
public interface CommentIService extends SRemote {

  void createLikeV1(String tagId, Integer tagType, String extra, String tagName, String icon, RequestHandler<CommentIContentModel> handler);

  /**
   * Needs only the tagId and tagType pair, unlike createLikeV1, which also sends extra, tagName
   * and icon.
   */
  void cancelLike(String tagId, Integer tagType, RequestHandler<CommentIContentModel> handler);

  void infoTopic(String tagId, Integer tagType, RequestHandler<CommentITopicModel> handler);

  void createCommentV1(String tagId, Integer tagType, String content, Long replyUid, Map<Long, String> mentions, String extra, String tagName, String icon, RequestHandler<CommentIContentModel> handler);

  /**
   * One page of an object's comments (contentType 1) or likes (contentType 2), oldest first,
   * starting after loadMoreId (null: from the start); the page's loadMoreId continues it.
   */
  void listContents(String tagId, Integer tagType, Integer contentType, String loadMoreId, Integer size, RequestHandler<CommentIContentListResultModel> handler);

}
