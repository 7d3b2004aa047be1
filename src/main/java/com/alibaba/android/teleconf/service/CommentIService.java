package com.alibaba.android.teleconf.service;

import com.alibaba.android.teleconf.data.ConfCommentContentListResultModel;
import com.alibaba.android.teleconf.data.ConfCommentContentModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * 会议弹幕（评论）服务端接口: one comment topic per conference, comments posted to it and
 * pulled page by page.
 */
@AppName("DD")
public interface CommentIService extends SRemote {

    /**
     * Creates (or returns the existing) comment topic of a conference; answers the topic id.
     */
    void createConfCommentTopic(String confId, RequestHandler<Long> callback);

    /**
     * Posts one comment to a topic; answers the stored comment.
     */
    void createConfComment(String topicId, String content, RequestHandler<ConfCommentContentModel> callback);

    /**
     * Pulls at most maxCount comments of a topic, starting after previousCommentId / anchorId in
     * the given direction.
     */
    void pullConfCommentList(String topicId, Integer maxCount, String previousCommentId, Integer anchorId, Integer direction,
                             RequestHandler<ConfCommentContentListResultModel> callback);
}
